/*
 * Lazily created single access point that forwards record-plan reads and writes for one device
 * channel to RecordPlanModule's async calls, passing the caller's listener through unchanged.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.buss.recordplan.GetRecordPlanTask;
import com.mm.buss.recordplan.RecordPlanModule;
import com.mm.buss.recordplan.SetRecordPlanTask;
import com.mm.db.Device;

public class RecordPlanManager
{
    private static RecordPlanManager mManager;
    
    /**
     * Created on the first call and reused afterwards.
     */
    public static RecordPlanManager instance()
    {
        if (mManager == null)
        {
            mManager = new RecordPlanManager();
        }
        return mManager;
    }
    
    /**
     * Results arrive asynchronously on the given listener.
     */
    public void getRecordPlanConfig(Device device, int channelId,
            GetRecordPlanTask.OnGetRecordPlanResultListener listener)
    {
        RecordPlanModule.instance().getRecordPlanAsync(device, channelId,
                listener);
    }
    
    /**
     * Sends recordInfo as the new plan for channelId; the outcome is reported to the listener.
     */
    public void setRecordPlanConfig(Device device, int channelId,
            CFG_RECORD_INFO recordInfo, SetRecordPlanTask.OnSetRecordPlanResultListener listener)
    {
        RecordPlanModule.instance().setRecordPlanAsync(device, channelId, recordInfo,
                listener);
    }
    
}
