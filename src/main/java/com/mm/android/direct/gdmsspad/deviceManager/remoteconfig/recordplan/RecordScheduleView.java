package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.SetTime;

import java.util.List;
import java.util.Map;

/**
 * A week of record plan: one row a day, labelled by its key, over a 24-hour axis. Each row has
 * three lanes: regular recording (green), motion (orange) and alarm (red).
 */
public class RecordScheduleView extends View {
	private static final int[] LANE_COLORS = { 0xFF43A047, 0xFFFB8C00, 0xFFE53935 };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Map<String, List<RecordTime>> mTimes;

	public RecordScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setTimes(Map<String, List<RecordTime>> times) {
		mTimes = times;
		invalidate();
	}

	public Map<String, List<RecordTime>> getTimes() {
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
		float lane = rowHeight / 4;
		float top = 0;
		for (Map.Entry<String, List<RecordTime>> day : mTimes.entrySet()) {
			mPaint.setColor(Color.BLACK);
			canvas.drawText(day.getKey(), 0, top + rowHeight / 2, mPaint);
			mPaint.setColor(Color.LTGRAY);
			canvas.drawLine(label, top + rowHeight - 1, getWidth(), top + rowHeight - 1, mPaint);
			for (RecordTime time : day.getValue()) {
				SetTime[] lanes = { time.time, time.motionTime, time.alarmTime };
				for (int i = 0; i < lanes.length; i++) {
					if (lanes[i] != null) {
						mPaint.setColor(LANE_COLORS[i]);
						float from = label + width * lanes[i].getStart().toSeconds() / 86400f;
						float to = label + width * lanes[i].getEnd().toSeconds() / 86400f;
						canvas.drawRect(from, top + lane * (i + 0.5f), to, top + lane * (i + 1.5f), mPaint);
					}
				}
			}
			top += rowHeight;
		}
	}
}
