/*
 * Drives the last setup step: arguments read in onCreate fix the layout, the container id sent to
 * the activity, the bundle key and the message code. Tapping start preview logs in to the device
 * on a worker thread. It may then register the device for door push alarms, logs out, gathers its
 * normal channel ids and posts them to the activity.
 */
package com.mm.android.direct.gdmsspad.smartconfig;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.login.LoginModule;
import com.mm.buss.push.PushHelper;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;

import java.util.ArrayList;
import java.util.List;

public class Step3Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set from the titleTheme argument; 2 and 3 pick the dialog layout and message code 5, any
     * other value the full layout and 1004.
     */
    private int mTitleTheme = 0;

    /**
     * Stays -1 without arguments; 1 sends R.id.content and the single device id under gIds, other
     * values R.id.main_fragment and a channel id list.
     */
    private int mDeviceType = -1;
    /**
     * Push subscription is tried only when this is 1; a missing key reads as -1.
     */
    private int mSubscribe;
    /**
     * Null without arguments or when no device has that id, and then tapping start preview does
     * nothing.
     */
    private Device mDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mTitleTheme is already set when the layout is chosen.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.smartconfig_step3, container, false);
        switch (mTitleTheme) {
        case 2: // 使用dialog样式的布局
        case 3:
            contentView = inflater.inflate(R.layout.smartconfig_step3_dialog, container, false);
            break;

        default:
            break;
        }
        // Both layouts need a view with id start_preview, since its listener is set without a null
        // check.
        getViewElement(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mDeviceType == 1) {
            postToActivity(1003, null, R.id.content);
        } else {
            postToActivity(1003, null, R.id.main_fragment);
        }
    }

    /**
     * Missing deviceType or deviceId keys read as 0 through getInt, so device id 0 is looked up
     * rather than skipped.
     */
    private void initData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mDeviceType = bundle.getInt("deviceType");
            mSubscribe = bundle.getInt("deviceSubscribe", -1);
            int deviceId = bundle.getInt("deviceId");
            mDevice = DeviceManager.instance().getDeviceByID(deviceId);
            mTitleTheme = bundle.getInt("titleTheme", 0);
        }
    }

    private void getViewElement(View view) {
        View startPreview = view.findViewById(R.id.start_preview);
        startPreview.setOnClickListener(this);
    }

    private void startPreview() {
        if (mDevice != null) {
            showProgressDialog(R.string.common_msg_connecting, false);
            // Login blocks, so it runs on a new thread; the progress dialog shown above is hidden
            // on both the failure and the success branch.
            new Thread() {
                public void run() {
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);
                    // A handle of 0 means login failed; its errorCode is turned into text by
                    // ErrorHelper.getError.
                    if (loginHandle.handle == 0) {
                        showToast(ErrorHelper.getError(loginHandle.errorCode, getActivity()));
                        hindProgressDialog();
                    } else {
                        if (mSubscribe == 1){
                            // A subscribing device must be a DoorDevice; the outcome is stored as
                            // 1 or 0 and saved with updateDevice.
                            DoorDevice doordevice = (DoorDevice) mDevice;
                            if (!subscribe(mDevice, loginHandle)) {
                                doordevice.setSubscribe(0);
                            } else {
                                doordevice.setSubscribe(1);
                            }
                            DeviceManager.instance().updateDevice(doordevice);
                        }
                        // Logout comes after the subscription, which still uses the login handle,
                        // and before navigation.
                        LoginModule.instance().logOut(mDevice.getId());
                        ArrayList<Integer> channelIds = new ArrayList<Integer>();
                        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(mDevice.getId());
                        for (Channel channel : channels) {
                            channelIds.add(channel.getId());
                        }
                        
                        Bundle bundle = new Bundle();
                        // Type 1 passes only the device id; the channel list built above is used
                        // only for other types.
                        if (mDeviceType == 1) {
                            bundle.putInt("gIds", mDevice.getId());
                        } else {
                            bundle.putIntegerArrayList("channelIds", channelIds);
                        }
                        
                        if (mTitleTheme == 2 || mTitleTheme == 3) {
                            postToActivity(5, bundle, 0);
                        } else {
                            postToActivity(1004, bundle, 0);
                        }
                        
                        hindProgressDialog();
                    }
                }
            }.start();
        }
    }

    /**
     * Returns true only when a push register id exists and startPushAlarmCfg succeeds; each
     * failure shows its own toast.
     */
    private boolean subscribe(Device device, LoginHandle loginHandle) {
        String registerId = PushHelper.instance().getRegisterID(getActivity(), false);
        if (registerId == null) {
            showToast(R.string.push_subscribe_failed);
            return false;
        }
        long period = 500654080L;
        // The package name serves as the app id given to the push configuration.
        String mAPPID = getActivity().getPackageName();
        boolean bRet = PushHelper.instance().startPushAlarmCfg(loginHandle.handle, 
                registerId, mAPPID, period, 
                PushHelper.instance().getDoorPushMap(), 
                device.getUid(), device.getDeviceName());
        // Release comes before bRet is checked, so it runs whether or not the configuration
        // succeeded.
        LoginManager.instance().release(String.valueOf(device.getId()));

        if (!bRet) {
            showToast(R.string.push_push_failed);
            return false;
        }
        return true;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.start_preview:
            startPreview();
            break;
        default:
            break;
        }
    }

    @Override
    public void handleMessege(Message msg) {
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
