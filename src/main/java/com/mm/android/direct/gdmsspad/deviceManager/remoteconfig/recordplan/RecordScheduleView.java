package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.WeekView;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.SetTime;

import java.util.List;

/**
 * A week of record plan: one row a day, labelled by its key, over a 24-hour axis. Each row has
 * three lanes: regular recording (green), motion (orange) and alarm (red).
 */
public class RecordScheduleView extends WeekView<RecordTime> {
	private static final int[] LANE_COLORS = { 0xFF43A047, 0xFFFB8C00, 0xFFE53935 };

	public RecordScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawRow(Canvas canvas, List<RecordTime> times, float top, float rowHeight) {
		float lane = rowHeight / 4;
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(axisStart(), top + rowHeight - 1, getWidth(), top + rowHeight - 1, mPaint);
		for (RecordTime time : times) {
			SetTime[] lanes = { time.time, time.motionTime, time.alarmTime };
			for (int i = 0; i < lanes.length; i++) {
				if (lanes[i] != null) {
					mPaint.setColor(LANE_COLORS[i]);
					drawPeriod(canvas, lanes[i], top + lane * (i + 0.5f), top + lane * (i + 1.5f));
				}
			}
		}
	}
}
