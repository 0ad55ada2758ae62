/*
 * Turns numeric error codes into localized message strings. getError covers the app's own codes
 * and a set of negative login codes, falling back to a generic connect-failed text. getTalkError
 * covers the TALK_ result codes of TalkManager.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.talk.TalkManager;

public class ErrorHelper {
    /**
     * The app's own error codes, 20001 to 20005; getError gives their texts.
     */
    public static final int BASE_CUSTOM_ERROR = 20000;
    public static final int UNKNOW_ERROR = BASE_CUSTOM_ERROR + 1;
    public static final int NOT_SUPPORT_DEVICE_ERROR = BASE_CUSTOM_ERROR + 2;
    public static final int GET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 3;
    public static final int SET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 4;
    public static final int NO_ALARMOUT_CHANNEL = BASE_CUSTOM_ERROR + 5;

    /**
     * Returns an empty string when context is null, since no resources can be read without it.
     */
    public static String getError(int errorCode, Context context) {
        if (context == null) {
            return "";
        }
        // -1 marks a code with no specific mapping and is checked after the switch.
        int errorId = -1;
        switch (errorCode) {
        case UNKNOW_ERROR:
            errorId = R.string.common_msg_unknow_error;
            break;
        case NOT_SUPPORT_DEVICE_ERROR:
            errorId = R.string.common_msg_dev_not_supported;
            break;
        case GET_CONFIG_ERROR:
            errorId = R.string.common_msg_get_cfg_failed;
            break;
        case SET_CONFIG_ERROR:
            errorId = R.string.common_msg_save_cfg_failed;
            break;
        case NO_ALARMOUT_CHANNEL:
            errorId = R.string.remote_no_alarm_out;
            break;
        // Negative codes arrive as login error codes, e.g. LoginHandle.errorCode from
        // Step3Fragment; several share a message, such as two mapping to login_timeout and three
        // to common_msg_pwd_modify_login_error.
        case -2147483540:
            errorId = R.string.common_connect_failed;
            break;
        case -2147483546:
            errorId = R.string.login_timeout;
            break;
        case -2147483541:
            errorId = R.string.login_timeout;
            break;
        case -2147483623:
            errorId = R.string.common_msg_no_permission;
            break;
        case -2147483269:
            errorId = R.string.common_msg_no_permission;
            break;
        case -2147483542:
            errorId = R.string.login_system_busy;
            break;
        case -2147483547:
            errorId = R.string.common_msg_pwd_modify_login_error;
            break;
        case -2147483548:
            errorId = R.string.common_msg_pwd_modify_login_error;
            break;
        case -2147483531:
            errorId = R.string.common_msg_pwd_modify_login_error;
            break;
        case -2147483543:
            errorId = R.string.login_user_in_black_list;
            break;
        case -2147483545:
            errorId = R.string.login_user_logined;
            break;
        case -2147483544:
            errorId = R.string.login_user_locked;
            break;
        case -2147483624:
            errorId = R.string.pb_no_record;
            break;
        case -2147483538:
            /*
             * LOGON_ERROR_OUTOF_MAXCON 最大连接数
             */
            errorId = R.string.login_out_of_max_con;
            break;
        default:
            errorId = -1;
            break;
        }
        // Unmapped codes, including BASE_CUSTOM_ERROR itself, get the same text as the
        // connect-failed case.
        if (errorId == -1) {
            return context.getString(R.string.common_connect_failed);
        }
        return context.getString(errorId);
    }

    /**
     * Unlike getError there is no null check on context, so callers must pass a live one.
     */
    public static String getTalkError(int error, Context context) {
        int errorId = R.string.preview_talk_failed;
        switch (error) {
        case TalkManager.TALK_NOT_SUPPORT:
            errorId = R.string.preview_talk_not_supportd;
            break;

        case TalkManager.TALK_FORMAT_NOT_SUPPORT:
            errorId = R.string.preview_talk_format_not_support;
            break;

        // TALK_TIME_OUT, TALK_FAILED, TALK_OK and any other value all yield the generic
        // talk-failed text.
        case TalkManager.TALK_TIME_OUT:
        default:
            errorId = R.string.preview_talk_failed;
            break;
        }

        return context.getString(errorId);
    }

}
