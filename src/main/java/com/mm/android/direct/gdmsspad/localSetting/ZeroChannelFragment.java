/*
 * Shows a single switch for the zero channel state, which SharedPreferUtility persists. The switch
 * starts from the saved state. Each tap flips it, saves the new value and sends message 46 with
 * position 1 for on or 0 for off to the main_fragment container.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.controller.title.CommonTitle;
import com.mm.common.baseClass.BaseFragment;
import com.mm.logic.utility.SharedPreferUtility;

public class ZeroChannelFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mSwitchBtn;
    
    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Makes the window resize when the soft keyboard opens, so the layout is not covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.localsetting_zero_channel_fragment_layout, container, false);
        initViewElement(view);
        return view;
    }

    /**
     * This screen reacts to no messages.
     */
    @Override
    public void handleMessege(Message msg) {
        
    }
    
    private void initViewElement(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
        title.setTitleText(getString(R.string.local_cfg_zero_channel));
        title.setLeftVisibility(View.INVISIBLE);
        mSwitchBtn = (ImageView) view.findViewById(R.id.localconfig_zero_channel_switch);
        // The switch's selected state is the only in-memory copy of the saved setting; onClick
        // flips it from here.
        boolean open = SharedPreferUtility.zeroChannelState(getContext());
        mSwitchBtn.setSelected(open);
        mSwitchBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.localconfig_zero_channel_switch:
                // state holds the value before the flip, so !state is the new one. For example, a
                // switch that was off gives state false, so it becomes selected, true is saved and
                // status becomes 1.
                boolean state = mSwitchBtn.isSelected();
                mSwitchBtn.setSelected(!state);
                SharedPreferUtility.updateZeroChannelState(getContext(), !state);
                Bundle bundle = new Bundle();
                int status = 0;
                if (!state) {
                    status = 1;
                }
                bundle.putInt("position", status);
                sendToActivity(46, bundle, R.id.main_fragment);
                break;
        }
    }

}
