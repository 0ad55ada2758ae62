package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.SetTime;

import java.util.List;
import java.util.Map;

/** A week of detection periods: one row a day, labelled by its key, the periods in blue over a 24-hour axis. */
public class DetectView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Map<String, List<SetTime>> mTimes;

	public DetectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setTimes(Map<String, List<SetTime>> times) {
		mTimes = times;
		invalidate();
	}

	public Map<String, List<SetTime>> getTimes() {
		return mTimes;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTimes == null || mTimes.isEmpty()) {
			return;
		}
		float label = mPaint.getTextSize() * 3;
		float width = getWidth() - label;
		float rowHeight = getHeight() / (float) mTimes.size();
		float top = 0;
		for (Map.Entry<String, List<SetTime>> day : mTimes.entrySet()) {
			mPaint.setColor(Color.BLACK);
			canvas.drawText(day.getKey(), 0, top + rowHeight / 2, mPaint);
			mPaint.setColor(0xFF1E88E5);
			for (SetTime time : day.getValue()) {
				float from = label + width * time.getStart().toSeconds() / 86400f;
				float to = label + width * time.getEnd().toSeconds() / 86400f;
				canvas.drawRect(from, top + rowHeight / 4, to, top + rowHeight * 3 / 4, mPaint);
			}
			top += rowHeight;
		}
	}
}
