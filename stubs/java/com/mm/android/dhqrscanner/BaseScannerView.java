// Stand-in for the QR scanner library's scanner view base: the camera is a device, so the
// scanner decodes a still image instead (see DHScannerView).
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseScannerView extends FrameLayout {

	public interface HandleDecodeResultListener {
		void handleDecodeResult(String text, byte[] image, int width, int height);
	}

	public BaseScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
