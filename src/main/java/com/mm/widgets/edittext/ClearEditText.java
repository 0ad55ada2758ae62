/*
 * Puts a clear icon in the right compound-drawable slot of an EditText. The view is its own focus
 * listener and text watcher, so focus changes and edits both recompute whether the icon shows, and
 * a touch release clears the text only while that slot is filled. Since the view takes the focus
 * listener for itself, outside code gets focus changes through setOnFocusChangeEXListener.
 */
package com.mm.widgets.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.gdmsspad.R;

/**
 * An edit field with a clear icon at its right end, shown while it has the focus and holds text;
 * a tap on the icon empties it. Focus changes are also handed to an OnFocusChangeEXListener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	public interface OnFocusChangeEXListener {
		void onFocusChangeEX(View v, boolean hasFocus);
	}

	private final Drawable mClearDrawable;
	private OnFocusChangeEXListener mFocusListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = context.getResources().getDrawable(R.drawable.common_input_clear);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here once to
		// the intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
		mFocusListener = listener;
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only index 2, the right slot.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Counts as a tap on the icon only while it is set and x lies past width minus the total
		// right padding, which includes the icon's width.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// Emptying the text fires onTextChanged, which then hides the icon.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && length() > 0);
		if (mFocusListener != null) {
			mFocusListener.onFocusChangeEX(v, hasFocus);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
