/*
 * Inflates common_title_layout into itself and keeps references to its four child views. Icons and
 * visibility are set per button. setTheme picks the background and text colours from two parallel
 * arrays indexed by theme number. TitleClickListener is wrapped into a View listener, and only the
 * left and right buttons can take one.
 */
package com.mm.controller.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * Title bar of a screen: a left button, the title text, a right button and an extra right
 * button. Setting a button's icon shows it; the right button starts with the save icon.
 */
public class CommonTitle extends RelativeLayout {

	/**
	 * Parallel to THEME_TEXT: index i gives theme i's background and text colour, so theme 1 is a
	 * cFFFFFF background with common_black text. setTheme bounds-checks only this array, so both
	 * arrays must keep the same length.
	 */
	private static final int[] THEME_BACKGROUNDS = { R.color.title_bg_dark, R.color.cFFFFFF, R.color.title_bg_light, R.color.title_bg_dark };
	private static final int[] THEME_TEXT = { R.color.cFFFFFF, R.color.common_black, R.color.common_black, R.color.cFFFFFF };

	private ImageView mLeft;
	private ImageView mRight;
	private ImageView mRightEx;
	private TextView mTitle;

	public CommonTitle(Context context) {
		this(context, null);
	}

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, the layout's views become children of this view, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.common_title_layout, this, true);
		mLeft = (ImageView) findViewById(R.id.title_left_image);
		mRight = (ImageView) findViewById(R.id.title_right_image);
		mRightEx = (ImageView) findViewById(R.id.title_right_ex_image);
		mTitle = (TextView) findViewById(R.id.title_center);
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	/** @param colorResId a colour resource */
	public void setTitleTextColor(int colorResId) {
		// Takes a resource id, not a colour value; passing an ARGB int fails the resource lookup.
		mTitle.setTextColor(getResources().getColor(colorResId));
	}

	/** Themes 0 to 3 set the bar's background and text colours. */
	public void setTheme(int theme) {
		// Out-of-range themes such as -1 or 4 are ignored and leave the colours as they were.
		if (theme >= 0 && theme < THEME_BACKGROUNDS.length) {
			setBackgroundColor(getResources().getColor(THEME_BACKGROUNDS[theme]));
			mTitle.setTextColor(getResources().getColor(THEME_TEXT[theme]));
		}
	}

	public void setLeftIcon(int resId) {
		mLeft.setImageResource(resId);
		// Setting an icon also shows the view, overriding an earlier setLeftVisibility(GONE).
		mLeft.setVisibility(View.VISIBLE);
	}

	public void setRightIcon(int resId) {
		mRight.setImageResource(resId);
		mRight.setVisibility(View.VISIBLE);
	}

	public void setLeftVisibility(int visibility) {
		mLeft.setVisibility(visibility);
	}

	public void setRightVisibility(int visibility) {
		mRight.setVisibility(visibility);
	}

	public void setRightExVisibility(int visibility) {
		mRightEx.setVisibility(visibility);
	}

	public void setLeftListener(TitleClickListener listener) {
		setListener(mLeft, listener);
	}

	public void setRightListener(TitleClickListener listener) {
		setListener(mRight, listener);
	}

	private void setListener(View view, final TitleClickListener listener) {
		// A null listener clears the view's click listener.
		view.setOnClickListener(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
}
