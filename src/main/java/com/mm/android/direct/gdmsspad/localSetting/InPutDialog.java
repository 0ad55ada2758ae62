/*
 * Builds the dialog from input_dialog_layout once in the constructor and keeps its title and two
 * fields, so the setters only change those views. Callers set visibility and hints before showing,
 * read the field text from their confirm listener and dismiss there themselves. OK never dismisses
 * on its own, so a listener that rejects the input leaves the dialog open with what was typed.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * A dialog with a title and up to two password fields. OK calls the confirm listener, which
 * dismisses the dialog when it accepts the input; Cancel dismisses it.
 */
public class InPutDialog extends Dialog {

	public interface OnConfirmListener {
		void onConfirmListener();
	}

	private TextView mTitle;
	private EditText mFirstEdit;
	private EditText mSecondEdit;
	private OnConfirmListener mListener;

	/**
	 * theme goes straight to Dialog as its style resource.
	 */
	public InPutDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.input_dialog_layout);
		mTitle = (TextView) findViewById(R.id.input_dialog_title);
		mFirstEdit = (EditText) findViewById(R.id.input_dialog_first);
		mSecondEdit = (EditText) findViewById(R.id.input_dialog_second);
		findViewById(R.id.input_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.input_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, OK does nothing and the dialog stays up.
				if (mListener != null) {
					mListener.onConfirmListener();
				}
			}
		});
	}

	/**
	 * Does not call super, so the text goes to the layout's own title view and not to the window
	 * title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setFirstEditVisibility(int visibility) {
		mFirstEdit.setVisibility(visibility);
	}

	public void setFirstEditHint(String hint) {
		mFirstEdit.setHint(hint);
	}

	public void setSecondEditVisibility(int visibility) {
		mSecondEdit.setVisibility(visibility);
	}

	public void setSecondEditHint(String hint) {
		mSecondEdit.setHint(hint);
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		mListener = listener;
	}

	public String getFirstEditTextStr() {
		return mFirstEdit.getText().toString();
	}

	public String getSecondEditTextStr() {
		return mSecondEdit.getText().toString();
	}

	/**
	 * Empties both fields, hidden or not, so a dialog shown again keeps no earlier input.
	 */
	public void clearEditText() {
		mFirstEdit.setText("");
		mSecondEdit.setText("");
	}
}
