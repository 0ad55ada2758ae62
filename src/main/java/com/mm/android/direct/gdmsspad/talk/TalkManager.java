/*
 * Starts and stops two-way audio with a device over an existing login handle, through one shared
 * instance. startTalk asks the device for its talk formats and rejects failed, empty or unknown
 * replies. It then picks the first entry of a local preference list that the device also offers,
 * maps its encode type and starts an AudioTalker. stopTalk stops the last talker created, and
 * failures go out through outParam.errorCode as TALK_ constants, which ErrorHelper.getTalkError
 * turns into text.
 */
package com.mm.android.direct.gdmsspad.talk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_TALKFORMAT_LIST;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.target.DeviceTalkTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音对讲相关接口封装类
 * 
 */
public class TalkManager {
    private static byte[] mInstanceLock = new byte[0];
    private static TalkManager mTalkManager;
    private static final String TAG = "TalkManager";

    /**
     * 初始化语音对讲设备实例，被外部调用的方法
     */
    public static synchronized TalkManager instance() {
        // Lazy creation inside the synchronized method, so concurrent first calls get the same
        // instance.
        if (mTalkManager == null) {
            mTalkManager = new TalkManager();
        }
        return mTalkManager;
    }

    /**
     * Replaced by each startTalk call that reaches the start step; stopTalk acts only on the
     * latest one and never clears it.
     */
    private AudioTalker mAudioTalker;
    /**
     * Order is preference order: getSupportFormat returns the earliest entry the device also
     * supports.
     */
    private List<AudioFormat> mLocalSupportedList;

    /**
     * 构造函数
     */
    private TalkManager() {
        // Entries run 16000 and 8000 Hz first, then 8192, then 48000, each rate tried with encode
        // types 2, 4 and 1, all at 16 bits.
        mLocalSupportedList = new ArrayList<AudioFormat>();
        // 这个表示本地设置的一个默认值
        // 根据前端设备返回的编码格式，选择编码格式与当前列表进行匹配，若能查询，则选择当前编码格式对讲，若无，则查询下一个
        mLocalSupportedList.add(new AudioFormat(2, 16000, 16));
        mLocalSupportedList.add(new AudioFormat(2, 8000, 16));
        mLocalSupportedList.add(new AudioFormat(4, 16000, 16));
        mLocalSupportedList.add(new AudioFormat(4, 8000, 16));
        mLocalSupportedList.add(new AudioFormat(1, 16000, 16));
        mLocalSupportedList.add(new AudioFormat(1, 8000, 16));

        mLocalSupportedList.add(new AudioFormat(2, 8192, 16));
        mLocalSupportedList.add(new AudioFormat(4, 8192, 16));
        mLocalSupportedList.add(new AudioFormat(1, 8192, 16));

        mLocalSupportedList.add(new AudioFormat(2, 48000, 16));
        mLocalSupportedList.add(new AudioFormat(4, 48000, 16));
        mLocalSupportedList.add(new AudioFormat(1, 48000, 16));
    }

    /**
     * 查询对讲编码格式
     */
    private List<AudioFormat> queryTalkFormat(long loginHandle) {
        List<AudioFormat> lstAudioFormat = new ArrayList<AudioFormat>();
        SDKDEV_TALKFORMAT_LIST talkFormat = new SDKDEV_TALKFORMAT_LIST();
        // A false return yields null, which startTalk reports as TALK_TIME_OUT; a successful reply
        // with zero formats yields an empty list.
        boolean bRet = INetSDK.QueryDevState(loginHandle, 9, talkFormat, 5000);
        if (bRet) {
            for (int i = 0; i < talkFormat.nSupportNum; ++i) {
                AudioFormat audioFormat = new AudioFormat(talkFormat.type[i]);
                lstAudioFormat.add(audioFormat);
            }
        } else {
            lstAudioFormat = null;
        }

        return lstAudioFormat;
    }

    /**
     * 获取当前设备支持的编码格式
     */
    private AudioFormat getSupportFormat(List<AudioFormat> lstAudioFormat) {
        // 获取支持的列表，先判断是否和当前支持列表相等
        int nIndex = 0;
        boolean bFind = false;
        // The local list is the outer loop so local order beats device order; if the device offers
        // (1,8000,16) and (4,16000,16), index 2 matches before index 5 and (4,16000,16) is chosen.
        for (AudioFormat ecodeFormat : this.mLocalSupportedList) {
            for (AudioFormat format : lstAudioFormat) {
                if (format.equals(ecodeFormat)) {
                    bFind = true;
                    break;
                }
            }

            if (bFind) {
                break;
            }

            // Counts only unmatched entries, so after the break nIndex points at the matched one.
            ++nIndex;
        }

        // 没有一种支持的编码格式
        if (!bFind) {
            return null;
        } else {
            return this.mLocalSupportedList.get(nIndex);
        }
    }

    /**
     * 对讲
     * 
     * @return 是否开启对讲成功
     */
    public boolean startTalk(long loginHandle, TalkOutParam outParam) {
        // 查询支持的对讲编码格式
        List<AudioFormat> lstAudioFormat = queryTalkFormat(loginHandle);
        if (lstAudioFormat == null) {
            outParam.errorCode = TalkManager.TALK_TIME_OUT;

            return false;
        }

        if (lstAudioFormat.size() == 0) {
            outParam.errorCode = TalkManager.TALK_FORMAT_NOT_SUPPORT;

            return false;
        }

        if (lstAudioFormat.size() == 1) {
            AudioFormat format = lstAudioFormat.get(0);
            // A lone format with encode type 0 and 8 bits is taken as an unusable reply and
            // reported as a timeout, not as unsupported.
            if ((format.nEncodeType == 0) && (format.nBitsPerSample == 8)) {
                // 这个只是一种，但是未知
                outParam.errorCode = TalkManager.TALK_TIME_OUT;

                return false;
            }
        }

        // 获取当前设备支持的编码列表
        AudioFormat audioFormat = getSupportFormat(lstAudioFormat);
        if (audioFormat == null) {
            outParam.errorCode = TalkManager.TALK_NOT_SUPPORT;

            return false;
        }

        DeviceTalkTarget talkTarget = new DeviceTalkTarget();
        // The handle is passed as its decimal string.
        talkTarget.setLoginHandle("" + loginHandle);
        
        // The device's encode type is converted to the talker's code before use.
        int encodeType = transferEncode(audioFormat.nEncodeType) ;

        talkTarget.setEncodeType(encodeType);
        talkTarget.setSampleDepth(audioFormat.nBitsPerSample);
        talkTarget.setSampleRate(audioFormat.nSamplesPerSecond);
        talkTarget.setPackType(0);
        mAudioTalker = new AudioTalker(talkTarget);

        int nRet = mAudioTalker.startTalk();
        // AudioTalker.startTalk returns 0 on failure; any other value counts as started.
        if (nRet == 0) {
            outParam.errorCode = TALK_FAILED;

            return false;
        } else {
            outParam.errorCode = TalkManager.TALK_OK;
            return true;
        }
    }

    /**
     * 停止对讲
     * 
     * @return 是否成功停止对讲
     */
    public boolean stopTalk() {
        // With no talker ever started there is nothing to stop, so the result is true.
        if (mAudioTalker != null) {
            int nRet = mAudioTalker.stopTalk();
            if (nRet == 0) {
                return false;
            }
        }

        return true;
    }

	/**
	 * Maps 1 to 7, 2 to 14 and 4 to 22; any other type falls back to 7, the same as 1.
	 */
	public int transferEncode(int encode) {
		int trfEncode = 7;
		switch (encode) {
		case 1:
			trfEncode = 7;
			break;
		case 2:
			trfEncode = 14;
			break;
		case 4:
			trfEncode = 22;
			break;
		default:
			trfEncode = 7;
			break;
		}
		return trfEncode;
	}

    /**
     * 对讲返回码: 成功
     */
    public static final int TALK_OK = 0;

    /**
     * 对讲返回码: 超时
     */
    public static final int TALK_TIME_OUT = 1;

    /**
     * 对讲返回码: 不支持
     */
    public static final int TALK_NOT_SUPPORT = 2;

    /**
     * 对讲返回码: 编码格式不支持
     */
    public static final int TALK_FORMAT_NOT_SUPPORT = 3;

    // 对讲返回码: 开启失败
    public static final int TALK_FAILED = 4;
}
