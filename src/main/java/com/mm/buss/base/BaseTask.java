package com.mm.buss.base;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

/**
 * A device task: logs in to mLoginDevice, runs doTask with the login and gives the login back.
 * A failed login returns its error code without running doTask. The result reaches
 * onPostExecute on the UI thread.
 */
public abstract class BaseTask extends AsyncTask<String, Integer, Integer> {

	protected Device mLoginDevice;

	@Override
	protected Integer doInBackground(String... params) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
		if (loginHandle.handle == 0) {
			return loginHandle.errorCode;
		}
		try {
			return doTask(loginHandle, params);
		} finally {
			LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
		}
	}

	protected abstract Integer doTask(LoginHandle loginHandle, String... params);
}
