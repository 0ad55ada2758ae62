// Stand-in for the QR scanner library's decode callback (not part of zxing core).
package com.google.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface IHandleDecodeListener {
	void openCamerError();

	void handleDecode(Result result, Bitmap barcode, float scaleFactor);
}
