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

/** A week drawn one row a day, labelled in black by its key; the subclass draws a row's periods of type T over a 24-hour axis. */
public abstract class WeekView<T> extends View {
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Map<String, List<T>> mTimes;
	private float mLabelWidth;
	private float mAxisWidth;

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setTimes(Map<String, List<T>> times) {
		mTimes = times;
		invalidate();
	}

	public Map<String, List<T>> getTimes() {
		return mTimes;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTimes == null || mTimes.isEmpty()) {
			return;
		}
		mLabelWidth = mPaint.getTextSize() * 3;
		mAxisWidth = getWidth() - mLabelWidth;
		float rowHeight = getHeight() / (float) mTimes.size();
		float top = 0;
		for (Map.Entry<String, List<T>> day : mTimes.entrySet()) {
			mPaint.setColor(Color.BLACK);
			canvas.drawText(day.getKey(), 0, top + rowHeight / 2, mPaint);
			drawRow(canvas, day.getValue(), top, rowHeight);
			top += rowHeight;
		}
	}

	/** Draws the periods of the row from top, rowHeight high. */
	protected abstract void drawRow(Canvas canvas, List<T> times, float top, float rowHeight);

	/** Where the axis starts, right of the labels. */
	protected float axisStart() {
		return mLabelWidth;
	}

	/** Draws time as a bar from y top to bottom in the paint's colour. */
	protected void drawPeriod(Canvas canvas, SetTime time, float top, float bottom) {
		float from = mLabelWidth + mAxisWidth * time.getStart().toSeconds() / 86400f;
		float to = mLabelWidth + mAxisWidth * time.getEnd().toSeconds() / 86400f;
		canvas.drawRect(from, top, to, bottom, mPaint);
	}
}
