/*
 * Builds its whole layout in code: a vertical LinearLayout holding a title, a message, an item
 * list and a button row. The title, message and list stay hidden until their setters fill them.
 * Setters return this so calls chain before show(). Every click goes through click, which passes
 * the listener an item position or a BUTTON_ constant and then dismisses the dialog.
 */
package com.mm.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Alert dialog with chained setters: a title, a message or a list of items, and up to two
 * buttons. A button or an item calls its listener and then dismisses the dialog.
 */
public class MyAlertDialog extends Dialog {

	public interface OnClickListener {
		void onClick(MyAlertDialog dialog, int id);
	}

	/**
	 * Negative, so they never clash with item positions, which start at 0.
	 */
	public static final int BUTTON_POSITIVE = -1;
	public static final int BUTTON_NEGATIVE = -2;

	private final TextView mTitle;
	private final TextView mMessage;
	private final ListView mItems;
	private final LinearLayout mButtons;

	public MyAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// 16 dp in pixels; for example, density 2.0 gives 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mTitle.setVisibility(View.GONE);
		mMessage = new TextView(context);
		mMessage.setVisibility(View.GONE);
		mItems = new ListView(context);
		mItems.setVisibility(View.GONE);
		mButtons = new LinearLayout(context);
		root.addView(mTitle);
		root.addView(mMessage);
		root.addView(mItems);
		root.addView(mButtons);
		setContentView(root);
	}

	public MyAlertDialog setTitles(int resId) {
		mTitle.setText(resId);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMessage(int resId) {
		mMessage.setText(resId);
		mMessage.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setCancelableEx(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public MyAlertDialog setItems(String[] items, final OnClickListener listener) {
		// Calling setItems again replaces both the adapter and the item listener.
		mItems.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
		mItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				click(listener, position);
			}
		});
		mItems.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Each call adds another button, so calling it twice gives two positive buttons.
	 */
	public MyAlertDialog setPositiveButton(int resId, OnClickListener listener) {
		addButton(resId, listener, BUTTON_POSITIVE);
		return this;
	}

	public MyAlertDialog setNegativeButton(int resId, OnClickListener listener) {
		addButton(resId, listener, BUTTON_NEGATIVE);
		return this;
	}

	private void addButton(int resId, final OnClickListener listener, final int which) {
		Button button = new Button(getContext());
		button.setText(resId);
		// Uses the standard dialog button ids, so findViewById(android.R.id.button1) reaches the
		// positive button.
		button.setId(which == BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(listener, which);
			}
		});
		// Width 0 with weight 1 splits the row equally among the buttons.
		mButtons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	private void click(OnClickListener listener, int which) {
		if (listener != null) {
			listener.onClick(this, which);
		}
		// Dismisses even when the listener is null, so a button without a listener just closes the
		// dialog.
		dismiss();
	}
}
