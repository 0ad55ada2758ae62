package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.common.baseClass.BaseFragment;

/**
 * What the remote-config editors share: the title bar (back leaves, save saves) and leaving, which
 * gives the module callbacks back to the TeleConfigListFragment that opened the editor, if it did.
 */
public abstract class EditorFragment extends BaseFragment {
	/** The fragment that opened the editor, to which it answers. */
	protected Fragment mCaller;

	/** Titles view's bar with title; its back button leaves. */
	protected void initTitle(View view, int title) {
		((TextView) view.findViewById(R.id.title_center)).setText(title);
		view.findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}

	/** Makes the bar's right image of view a save button calling onSave; it is left as hidden or shown as it is. */
	protected ImageView initSave(View view) {
		ImageView save = (ImageView) view.findViewById(R.id.title_right_image);
		save.setBackgroundResource(R.drawable.title_save_btn);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		return save;
	}

	protected void onSave() {
	}

	protected void exit() {
		if (mCaller instanceof TeleConfigListFragment) {
			((TeleConfigListFragment) mCaller).setCallback();
		}
		getFragmentManager().popBackStack();
	}

	/** A save's answer: the device's error (SET_CONFIG_ERROR unless it is -2147483623), or the editor leaves. */
	protected void onSaved(int result) {
		hindProgressDialog();
		if (getActivity() == null) {
			return;
		}
		if (result != 0) {
			showToast(ErrorHelper.getError(result == -2147483623 ? result : ErrorHelper.SET_CONFIG_ERROR, getActivity()));
		} else {
			exit();
		}
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
