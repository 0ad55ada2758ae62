/*
 * Shows the outcome of device setup with both title buttons hidden, so the title offers no way
 * back. The text shows success only when the "result" argument is 11. Any other value, including a
 * missing one (getInt gives 0), shows failure.
 */
package com.mm.android.direct.gdmsspad.init;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;

/** The last step of device init: "result" 11 tells that the device is initialised. */
public class InitResultFragment extends BaseFragment {
	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.init_result_text)
	private TextView mResultText;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.init_result_layout, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mTitle.setTitleText(getString(R.string.device_init_result));
		// The title theme comes from the arguments, or 0 when none is set.
		mTitle.setTheme(getArguments().getInt("titleTheme", 0));
		mTitle.setLeftVisibility(View.INVISIBLE);
		mTitle.setRightVisibility(View.INVISIBLE);
		mResultText.setText(getArguments().getInt("result") == 11 ? R.string.device_init_success
				: R.string.device_init_failed);
		return view;
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
