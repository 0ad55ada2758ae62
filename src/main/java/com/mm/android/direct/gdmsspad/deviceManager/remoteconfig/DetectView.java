package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.SetTime;

import java.util.List;

/** A week of detection periods: one row a day, labelled by its key, the periods in blue over a 24-hour axis. */
public class DetectView extends WeekView<SetTime> {
	public DetectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawRow(Canvas canvas, List<SetTime> times, float top, float rowHeight) {
		mPaint.setColor(0xFF1E88E5);
		for (SetTime time : times) {
			drawPeriod(canvas, time, top + rowHeight / 4, top + rowHeight * 3 / 4);
		}
	}
}
