/*
 * Shows a fixed tip page under a CommonTitle with its left and right buttons hidden, so the pane
 * offers no back action of its own. Its only action is the more-help button, bound through the
 * InjectClickListener annotation.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.controller.title.CommonTitle;

/**
 * Tips for alarm messages that do not arrive; "More help" opens MsgNotReceiverMoreHelpFragment in
 * the right pane, whose back button brings these tips again.
 */
public class MsgNotReceiverTipFragment extends BaseFragment {

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.localsetting_msg_tip_layout, container, false);
		CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
		title.setTitleText(getString(R.string.msg_not_receive));
		title.setLeftVisibility(View.INVISIBLE);
		title.setRightVisibility(View.INVISIBLE);
		return view;
	}

	@InjectClickListener(R.id.msg_more_help_btn)
	private void onMoreHelpClick(View v) {
		// No back stack entry is added, so Back does not bring the tips again.
		// commitAllowingStateLoss lets the swap go through even after the activity saved its
		// state.
		getFragmentManager().beginTransaction()
				.replace(R.id.right_fragment, new MsgNotReceiverMoreHelpFragment()).commitAllowingStateLoss();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
