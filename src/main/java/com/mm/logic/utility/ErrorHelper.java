/*
 * Turns an error code into a localized message from the app's string resources. Custom codes are
 * built from BASE_CUSTOM_ERROR, and the large negative codes are matched literally. Any code
 * without a case, like a null context, does not throw. Unknown codes fall back to the
 * common_connect_failed message, while a null context returns "".
 */
package com.mm.logic.utility;

import android.content.Context;

import com.mm.logic.R;

public class ErrorHelper {
    /**
     * The custom codes are 20001 to 20005, so they cannot collide with the negative codes handled
     * in getError.
     */
    public final static int BASE_CUSTOM_ERROR = 20000;
    public final static int UNKNOW_ERROR = BASE_CUSTOM_ERROR + 1;
    public final static int NOT_SUPPORT_DEVICE_ERROR = BASE_CUSTOM_ERROR + 2;
    public final static int GET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 3;
    public final static int SET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 4;
    public static final int NO_ALARMOUT_CHANNEL = BASE_CUSTOM_ERROR + 5;


    public static String getError(int errorId, Context context) {
        if (context == null) {
            return "";
        }

        int rid = -1;
        // rid stays -1 when no case matches and is resolved to a string only after the switch.
        switch (errorId) {
            case UNKNOW_ERROR:
                rid = R.string.common_msg_unknow_error;
                break;
            case NOT_SUPPORT_DEVICE_ERROR:
                rid = R.string.common_msg_dev_not_supported;
                break;
            case GET_CONFIG_ERROR:
                rid = R.string.common_msg_get_cfg_failed;
                break;
            case SET_CONFIG_ERROR:
                rid = R.string.common_msg_save_cfg_failed;
                break;
            case NO_ALARMOUT_CHANNEL:
                rid = R.string.remote_no_alarm_out;
                break;

            // Several negative codes share one message: two map to login_timeout, three to
            // common_msg_pwd_modify_login_error and two to common_msg_no_permission.
            case -2147483546:
                rid = R.string.login_timeout;
                break;
            case -2147483545:
                rid = R.string.login_user_logined;
                break;
            case -2147483544:
                rid = R.string.login_user_locked;
                break;
            case -2147483543:
                rid = R.string.login_user_in_black_list;
                break;
            case -2147483542:
                rid = R.string.login_system_busy;
                break;
            case -2147483541:
                rid = R.string.login_timeout;
                break;
            case -2147483540:
                rid = R.string.common_connect_failed;
                break;
            case -2147483538:
                rid = R.string.login_out_of_max_con;
                break;
            case -2147483531:
                rid = R.string.common_msg_pwd_modify_login_error;
                break;
            case -2147483548:
                rid = R.string.common_msg_pwd_modify_login_error;
                break;
            case -2147483547:
                rid = R.string.common_msg_pwd_modify_login_error;
                break;
            case -2147483623:
                rid = R.string.common_msg_no_permission;
                break;
            case -2147483269:
                rid = R.string.common_msg_no_permission;
                break;
            case -2147483624:
                rid = R.string.pb_no_record;
                break;
            default:
                break;
        }
        // A code that matches no case shows the same text as the explicitly mapped -2147483540.
        return rid == -1 ? context.getString(R.string.common_connect_failed) : context.getString(rid);
    }
}
