// Stand-in for the QR scanner library's camera view. The camera is a device: on resume the view
// decodes the still image whose path the system property "qrscanner.image" gives, with zxing
// core, and reports the text on the UI thread, once per resume.
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;

public class DHScannerView extends BaseScannerView {

	public static final String IMAGE_PROPERTY = "qrscanner.image";

	private HandleDecodeResultListener mListener;
	private boolean mScanning;
	private boolean mFlashOn;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public DHScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandleDecodeResuleListener(HandleDecodeResultListener listener) {
		mListener = listener;
	}

	public void onScanResume() {
		final String path = System.getProperty(IMAGE_PROPERTY);
		if (mScanning || path == null) {
			return;
		}
		mScanning = true;
		new Thread() {
			@Override
			public void run() {
				final String text = decode(path);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mScanning && text != null && mListener != null) {
							mListener.handleDecodeResult(text, null, 0, 0);
						}
					}
				});
			}
		}.start();
	}

	/** The text of the code in the image, null when the image holds none. */
	private static String decode(String path) {
		Bitmap bitmap;
		try (FileInputStream in = new FileInputStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}

	public void onScanPause() {
		mScanning = false;
	}

	public void onScanDestory() {
		mScanning = false;
		mListener = null;
	}

	public void onFlash(boolean on) {
		mFlashOn = on;
	}
}
