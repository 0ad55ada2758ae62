/*
 * Shows a device channel's weekly record plan and lets the user switch channel or open the plan
 * editor. initData reads the device id, an optional starting plan and channel from the arguments,
 * then refreshUI turns the plan's 7×6 time sections into per-weekday RecordTime lists for
 * RecordScheduleView. Picking a channel opens ChannelChooseFragment, whose result comes back
 * through setChoseChannelResult and starts an async load answered by OnGetRecordPlanResult. The
 * edit button opens RecordPlanSettingFragment, which hands an edited plan back through
 * onPlanEditClickResult. Child screens are stacked with addContent, so popping the back stack
 * returns here.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.ChannelChooseFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.SetTime;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.Time;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.recordplan.GetRecordPlanTask;
import com.mm.buss.recordplan.RecordPlanModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordPlanConfigFragment extends BaseFragment implements GetRecordPlanTask.OnGetRecordPlanResultListener
{
    private Device mDevice;
    /**
     * Count of normal channels; refreshUI hides the channel chooser when it is 1.
     */
    private int mChannelSize;
    private CFG_RECORD_INFO mRecordPlan;
    private RecordScheduleView mRecordScheduleView;
    private RelativeLayout mChannelNumLayout;
    private TextView mChannelNumTextView;
    private String[] mChannelNames;
    /**
     * Rebuilt on every refreshUI, keyed by short weekday name in week order, with 6 entries per
     * day.
     */
    private Map<String, List<RecordTime>> mTimeMap;
    /**
     * Channel whose name is shown and whose plan is in mRecordPlan.
     */
    private int mCurrentChannelId;
    /**
     * Channel being fetched; copied into mCurrentChannelId only when the fetch succeeds.
     */
    private int mLoadingChannelId;
    private ProgressDialog mProgressDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initUIView must run first, because initData ends in refreshUI, which writes to the views
        // found there.
        initUIView(view);
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        return view;
    }
    
    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.record_plan_config, container, false);
        return view;
    }
    
    @Override
    public void handleMessege(Message msg)
    {
        
    }
    
    @Override
    public void OnGetRecordPlanResult(int error, CFG_RECORD_INFO recordInfo)
    {
        // Error 0 means success. On failure the previous plan and channel are kept, and redrawn below.
        if (error == 0)
        {
            mRecordPlan = recordInfo;
            mCurrentChannelId = mLoadingChannelId;
        }
        else
        {
            showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
        }
        // The progress dialog is hidden before redrawing, on success and failure alike.
        hindProgressDialog();
        refreshUI();
    }
    
    /**
     * Called with the list position chosen in the channel picker, used directly as the channel id.
     */
    private void onChannelChanged(int channelId)
    {
        showProgressDialog(R.string.common_msg_get_cfg, false);
        // The id becomes current only when its plan has loaded, so a failure keeps the label and
        // the plan together.
        mLoadingChannelId = channelId;
        RecordPlanModule.instance().getRecordPlanAsync(mDevice, channelId, this);
    }
    
    /**
     * Takes the plan returned by the editor and redraws it. Nothing is sent to the device from
     * here.
     */
    private void onPlanChanged(CFG_RECORD_INFO recordPlan)
    {
        mRecordPlan = recordPlan;
        refreshUI();
    }
    
    /**
     * Does nothing until a plan is loaded. The editor gets the device id, the whole plan under
     * "time" and the current channel under "channelNum".
     */
    private void onPlanEditClick()
    {
        if (mRecordPlan != null)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", mDevice.getId());
            bundle.putSerializable("time", mRecordPlan);
            bundle.putInt("channelNum", mCurrentChannelId);
            Fragment fragment = RecordPlanSettingFragment.getInstance(this);
            fragment.setArguments(bundle);
            addContent(fragment);
        }
    }
    
    /**
     * 通道选择点击
     */
    private void onChannelClick()
    {
        // Type 100 makes the picker single-select, and requestCode 100 is the case that
        // setChoseChannelResult handles. The current channel is passed as the only useful channel,
        // so it starts out ticked.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 100);
        bundle.putStringArray("channelNames", mChannelNames);
        bundle.putIntArray("usefulChannel", new int[] {mCurrentChannelId});
        bundle.putInt("requestCode", 100);
        Fragment fragment = ChannelChooseFragment.getInstance(this);
        fragment.setArguments(bundle);
        addContent(fragment);
    }
    
    private void initUIView(View view)
    {
        TextView title_center = (TextView) view.findViewById(R.id.title_center);
        title_center.setText(R.string.remote_type_storage_time);
        ImageView title_left = (ImageView) view.findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_btn_back);
        title_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exit();
            }
        });
        
        ImageView title_right = (ImageView) view.findViewById(R.id.title_right_image);
        title_right.setVisibility(View.VISIBLE);
        title_right.setBackgroundResource(R.drawable.title_btn_modify_black);
        title_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPlanEditClick();
            }
        });
        
        mChannelNumLayout = (RelativeLayout) view.findViewById(R.id.channel_choose_layout);
        mChannelNumLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onChannelClick();
            }
        });
        
        mChannelNumTextView = (TextView) view.findViewById(R.id.channel_choose_text);
        
        mRecordScheduleView = (RecordScheduleView) view.findViewById(R.id.record_plan_view);
        
    }
    
    private void initData()
    {
        // The default of -1 is used when no id was passed, and the device and channel-name lookups
        // then run with -1.
        int deviceId = getArguments().getInt("deviceId", -1);
        mDevice = DeviceManager.instance().getDeviceByID(deviceId);
        mChannelNames =
                ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        mChannelSize = mChannelNames.length;
        // Null when no plan was passed; refreshUI then only sets the channel label.
        mRecordPlan = (CFG_RECORD_INFO) getArguments().getSerializable("recordPlan");
        mCurrentChannelId = getArguments().getInt("chooseChannel", 0);
        refreshUI();
    }
    
    /**
     * Maps one time section's mask bits to the three slots of a RecordTime, all sharing the same
     * begin/end period. For example, mask 5 (4|1) fills the time and motion slots, leaves alarm
     * null, and mask 0 gives a RecordTime with all three null.
     */
    private RecordTime getRecordTime(CFG_TIME_SECTION section)
    {
        SetTime time = null;
        SetTime alarmTime = null;
        SetTime motionTime = null;
        
        SetTime period =
                new SetTime(new Time(section.nBeginHour, section.nBeginMin, section.nBeginSec),
                        new Time(section.nEndHour, section.nEndMin, section.nEndSec));
        if (((section.dwRecordMask) & 4) == 4)
        {
            time = period;
        }
        if (((section.dwRecordMask) & 1) == 1)
        {
            motionTime = period;
        }
        if (((section.dwRecordMask) & 2) == 2)
        {
            alarmTime = period;
        }
        return new RecordTime(time, motionTime, alarmTime);
    }
    
    
    private void refreshUI()
    {
        // Set before the null check so the channel name shows even while no plan is loaded.
        // mCurrentChannelId must be a valid index into mChannelNames.
        mChannelNumTextView.setText(mChannelNames[mCurrentChannelId]);
        if (mRecordPlan == null)
        {
            return;
        }
        // The week_short array supplies the day keys and must hold at least 7 names. LinkedHashMap
        // keeps them in this order for the schedule view.
        String[] week = getResources().getStringArray(R.array.week_short);
        mTimeMap = new LinkedHashMap<String, List<RecordTime>>();
        int i = 0;
        int j = 0;
        // 7 days a week, 6 time sections per day
        for (i = 0; i < 7; i++)
        {
            List<RecordTime> timeList = new ArrayList<RecordTime>();
            for (j = 0; j < 6; j++)
            {
                RecordTime recordTime = getRecordTime(mRecordPlan.stuTimeSection[i][j]);
                // getRecordTime never returns null, so each day always gets all 6 entries,
                // including sections with no mask bits set.
                if (recordTime != null)
                {
                    timeList.add(recordTime);
                }
            }
            mTimeMap.put(week[i], timeList);
        }
        mRecordScheduleView.setTimes(mTimeMap);
        // Only ever hidden, never shown again. With a single channel there is nothing to choose.
        if (mChannelSize == 1)
        {
            mChannelNumLayout.setVisibility(View.GONE);
        }
    }
    
    private void clear()
    {
        dismissDialog();
    }
    
    /**
     * Dismisses any progress dialog before leaving, so it does not outlive this screen.
     */
    private void exit()
    {
        clear();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }
    
    /**
     * Dismisses only a dialog that is showing, and only then drops the reference.
     */
    private void dismissDialog()
    {
        if (null != mProgressDialog && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Adds the child over this fragment in the right_fragment container and records the step on
     * the back stack, so the child's popBackStack returns here. commitAllowingStateLoss lets the
     * commit go through even after the activity state is saved.
     */
    private void addContent(Fragment fragment)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.right_fragment, fragment);
        fragmentTransaction.addToBackStack(RecordPlanConfigFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    /**
     * 通道选择回调
     * 
     * @param requestCode
     * @param chosedChannels
     * @param position
     */
    public void setChoseChannelResult(int requestCode, int[] chosedChannels, int position)
    {
        switch (requestCode)
        {
            case 100:
                onChannelChanged(position);
                break;

            default:
                break;
        }
    }
    
    /**
     * Called by the plan editor with the edited plan.
     */
    public void onPlanEditClickResult(CFG_RECORD_INFO timeInfo)
    {
        onPlanChanged(timeInfo);
    }
    
}
