/*
 * Shows a help page whose title back button replaces whatever is in the right_fragment container
 * with a new MsgNotReceiverTipFragment.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;

public class MsgNotReceiverMoreHelpFragment  extends BaseFragment{
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Makes the window resize when the soft keyboard opens, so the layout is not covered.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View v = inflater.inflate(R.layout.activity_msg_not_receiver_more_help, container, false);
        initView(v);
        return v;
     
	}
	
	private void initView(View v){
		View titleView = v.findViewById(R.id.title_left_image);
		titleView.setBackgroundResource(R.drawable.title_back_btn_s);
		titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Fragment message = new MsgNotReceiverTipFragment();
                switchContent(message);
			}

        });
        
	}
	/**
	 * This screen reacts to no messages.
	 */
	@Override
    public void handleMessege(Message msg) {
    }
	
	
	/**
	 * commitAllowingStateLoss lets the replace run even after the host saved its state; the
	 * trade-off is that the change can be lost if the activity is later restored.
	 */
	private void switchContent(Fragment fragment){
		FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.right_fragment, fragment);
        transaction.commitAllowingStateLoss();
	}
}
