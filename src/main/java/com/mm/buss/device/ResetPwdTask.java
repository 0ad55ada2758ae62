package com.mm.buss.device;

import android.os.AsyncTask;

import com.mm.Api.ResetPwdService;

/**
 * Sends a device's password-reset request (the text of the QR code the device shows) to the
 * maker's reset service and hands its answer to the listener on the UI thread: 1 = accepted,
 * anything else = refused, with the service's reason as data.
 */
public class ResetPwdTask extends AsyncTask<String, Integer, Integer> {

	public interface ResetPwdListener {
		void onResetPwdResult(int result, String data);
	}

	private ResetPwdListener mListener;
	private String mRequest;
	private String mClientType;
	private StringBuffer mData = new StringBuffer();

	public ResetPwdTask(ResetPwdListener listener, String request, String clientType) {
		mListener = listener;
		mRequest = request;
		mClientType = clientType;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return ResetPwdService.resetPassword(mRequest, mClientType, mData);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onResetPwdResult(result, mData.toString());
		}
	}
}
