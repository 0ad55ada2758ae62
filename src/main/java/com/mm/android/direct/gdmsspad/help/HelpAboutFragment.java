/*
 * Shows an about page whose title comes from the "helpTitle" argument, along with the app version.
 * It also hides a switch: four qualifying clicks in a row on the log button flip the "openLog"
 * flag in the "dss_config" preferences and set the Logger level. While logging is on, the version
 * text gets an extra "V". mClickCount and mIsEnabelLog carry the click state from one click to the
 * next.
 */
package com.mm.android.direct.gdmsspad.help;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.Component.Log.Logger;
import com.mm.android.direct.gdmsspad.R;
import com.mm.controller.title.CommonTitle;
import com.mm.common.baseClass.BaseFragment;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

public class HelpAboutFragment extends BaseFragment {
    private TextView mVersionCode;
    private PackageInfo mPackageInfo;
    private Activity mActivity;
    private int mTitleId;
    private View mLogBtn;
    /**
     * Counts qualifying clicks in a row; reset to 0 by any other click or after a toggle.
     */
    private int mClickCount;
    /**
     * Set after a toggle so that further quick clicks do nothing until a click that does not
     * qualify resets it; this stops one long burst from flipping the flag twice.
     */
    private boolean mIsEnabelLog;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_about_fragment,
				container, false);
		initDatas();
		// initDatas must run first, because initViewElement and initTitle use mActivity and
		// mTitleId.
		initViewElement(view);
		return view;

	}
    private void initDatas() {
        mActivity = getActivity();
        // Requires arguments that hold "helpTitle"; initTitle passes the value to getString.
        mTitleId = getArguments().getInt("helpTitle");
        mClickCount = 0;
    }

    private void initViewElement(View view) {
        initTitle(view);
        mLogBtn = view.findViewById(R.id.log_enter);
        mLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                logEntrance();
            }
        });

        mVersionCode = (TextView) view.findViewById(R.id.version);
        try {
            SharedPreferences settings = mActivity.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
            // Reads the saved flag so the version text matches the current log state when the page
            // opens.
            boolean isOpenLog = settings.getBoolean("openLog", false);
            if (mActivity.getPackageManager() != null) {
                mPackageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
                setVersionText(isOpenLog);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void initTitle(View view) {
        CommonTitle titleView = (CommonTitle) view.findViewById(R.id.common_title);
        titleView.setTheme(1);
        titleView.setLeftVisibility(View.INVISIBLE);
        titleView.setRightVisibility(View.INVISIBLE);
        titleView.setTitleText(getString(mTitleId));
    }

    // Four fast consecutive clicks toggle the log switch
    private void logEntrance() {
        SharedPreferences settings = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        boolean isOpenLog = settings.getBoolean("openLog", false);
        // Only clicks for which UIUtility.isFastDoubleClick returns true are counted. For example,
        // four such clicks take the count 1, 2, 3, 4, and the fourth toggles the flag.
        if (UIUtility.isFastDoubleClick()) {
            if (!mIsEnabelLog) {
                mClickCount += 1;
                if (mClickCount >= 4) {
                    SharedPreferences.Editor editor = settings.edit();
                    if (isOpenLog) {
                        editor.putBoolean("openLog", false);
                        setVersionText(false);
                        Logger.setLogLevel(0, "");
                    } else {
                        editor.putBoolean("openLog", true);
                        setVersionText(true);
                        Logger.setLogLevel(5, "");
                    }
                    // Saves the new flag value before the lock is set and the count cleared.
                    editor.commit();
                    mIsEnabelLog = true;
                    mClickCount = 0;
                }
            }
        } else {
            mClickCount = 0;
            mIsEnabelLog = false;
        }
    }

    /**
     * When on, the text is the label plus "V" plus the version name; when off, it is the label
     * plus the version name. mPackageInfo must already be set.
     */
    private void setVersionText(boolean isOpenLog) {
        if (isOpenLog) {
            mVersionCode.setText(getString(R.string.help_version_code) + "V" + mPackageInfo.versionName);
        } else {
            mVersionCode.setText(getString(R.string.help_version_code) + mPackageInfo.versionName);
        }
    }

	@Override
	public void handleMessege(Message msg) {

	}

}
