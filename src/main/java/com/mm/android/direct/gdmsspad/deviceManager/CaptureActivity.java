/*
 * Runs a QR scanner screen and returns the scanned text to the activity that started it, cut down
 * to a serial number when it carries an "SN:" tag. Decoded text arrives through either
 * handleDecode or handleDecodeResult, which follow the same steps. Results are ignored while
 * mBeginSacn is false, which happens only in reset-password mode until its dialog is confirmed.
 * The "fromInit" extra chooses the reply: RESULT_OK with an "sn" extra on the starting intent, or
 * result code 101 with a "request" entry. The scanner view follows the activity lifecycle through
 * onResume, onPause and onDestroy.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.android.IHandleDecodeListener;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.direct.gdmsspad.MyApplication;
import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseActivity;

public class CaptureActivity extends BaseActivity implements
        IHandleDecodeListener, BaseScannerView.HandleDecodeResultListener {
    private ImageView cancelScanButton;
    private DHScannerView mDHScannerView;
    private boolean isFlashOn = false;
    private ImageView mFlashBtn;
    private AlertDialog.Builder mAlertDialog;

    /**
     * While false, decoded results are dropped. It is set true at once for a normal scan, or when
     * the reset-password dialog is confirmed.
     */
    private boolean mBeginSacn = false;
    private static final int SCAN_REFRESH = 1;
    private String scanType;
    /**
     * Acts only on SCAN_REFRESH, resuming the scanner unless the activity is finishing or the view
     * is null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SCAN_REFRESH:
                if (!isFinishing() && mDHScannerView != null) {
                    mDHScannerView.onScanResume();
                }
                break;
            }
        }

    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager_camera_layout);
        ((MyApplication) getApplication()).addActivity(this);
        
        mFlashBtn = (ImageView) findViewById(R.id.scan_flashlight);
        mFlashBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the torch and shows its state through the button's selected look.
				isFlashOn = !isFlashOn;
				mDHScannerView.onFlash(isFlashOn);
				mFlashBtn.setSelected(isFlashOn);
			}
		});
        
        mDHScannerView = (DHScannerView) findViewById(R.id.dh_scanview);
        mDHScannerView.setHandleDecodeResuleListener(this);
        // initData must run before the check below, because that check reads scanType.
        initData();
        
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        // Any type that contains "resetPwd" shows the reset-password title and dialog and holds
        // back results until the dialog is confirmed.
        if(null!=scanType&&scanType.contains("resetPwd")){
        	titleCenter.setText(R.string.more_reset_pwd);
    		showAlertDialog();
    		mBeginSacn = false;
        }else{
        	titleCenter.setText(R.string.dev_scan);
        	mBeginSacn = true;
        }
        cancelScanButton = (ImageView) findViewById(R.id.title_left);
        cancelScanButton.setImageResource(R.drawable.emap_title_back);
        // In init mode an extra button lets the user skip scanning and return RESULT_OK with an
        // empty "sn".
        if(getIntent().getBooleanExtra("fromInit", false)) {
        	View inputSn = findViewById(R.id.input_sn);
        	inputSn.setVisibility(View.VISIBLE);
        	inputSn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getIntent().putExtra("sn", "");
					setResult(RESULT_OK, getIntent());
					finish();
				}
			});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();    
        // Scanning restarts on every resume, matching the onScanPause call in onPause.
        mDHScannerView.onScanResume();
        cancelScanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDHScannerView.onScanPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDHScannerView.onScanDestory();
    }
    
    private void initData(){
    	scanType = getIntent().getStringExtra("type");
    }
    
    private void showAlertDialog(){
    	mAlertDialog = new AlertDialog.Builder(this);
	    mAlertDialog.setCancelable(false);// 设置该弹框不能取消，除非通过程序调用了dismiss()或者cancel()
	    mAlertDialog.setMessage(R.string.more_reset_pwd_tips2);
	    mAlertDialog.setPositiveButton(R.string.common_confirm,
			new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = new Message();
					msg.what = 101;
					mHandler.sendMessageDelayed(msg, 100);
					mBeginSacn = true;
				}
			}).show();
    }

	@Override
	public void openCamerError() {
		
	}

	/**
	 * 扫描到二维码之后执行的方法
	 */
    @Override 
	public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
    	
    	 String resultStrign = result.getText();
    	 //得到做临时变量，防止下面重新赋值。
         String sn = resultStrign;
        // Empty text shows a toast and finishes without setting a result, so the caller receives a
        // cancelled result.
        if (resultStrign.equals("")) {
                Toast.makeText(this,"Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
        	// Before scanning is allowed, the result is dropped and the activity stays open.
        	if(!mBeginSacn){
        		return;
        	}
        	// Keeps only the letters and digits right after "SN:". For example, in "XX SN:AB12-34"
        	// reading starts at index 6, stops at the '-' at index 10 and gives "AB12". Text with
        	// no tag is returned whole.
        	if (sn.indexOf("SN:") != -1) {
        		// Defaults to the end of the text, so a tag followed only by letters and digits
        		// keeps the rest of the string; "SN:" at the very end gives an empty serial.
        		int j = sn.length();
        		for (int i = sn.indexOf("SN:") + 3; i < sn.length(); i++) {
                    if (!Character.isDigit(sn.charAt(i))
                            && !Character.isLetter(sn.charAt(i))) {
                        j = i;
                        break;
                    }
                }
        		sn = sn.substring(
                        sn.indexOf("SN:") + 3, j);
        	}

            // Init callers get the serial on their own intent with RESULT_OK; all other callers
            // get code 101, which AddDeviceTypeFragment checks for.
            if(getIntent().getBooleanExtra("fromInit", false)) {
            	getIntent().putExtra("sn", sn);
            	setResult(RESULT_OK, getIntent());
            }else {
            	Intent resultIntent = new Intent();  
                Bundle bundle = new Bundle();
                bundle.putString("request", sn);
                // Only this callback adds the barcode bitmap to the result bundle.
                bundle.putParcelable("bitmap", barcode);
                resultIntent.putExtras(bundle);
                this.setResult(101, resultIntent);
            }
          
       }
        // Reached both for an empty scan and for every accepted one; only the blocked case above
        // returns early.
        finish();
        return;
	}
    
    /**
     * Posts SCAN_REFRESH after 3000 ms, so the handler resumes scanning at that point.
     */
    private void refreshScanView(){
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mHandler.obtainMessage(SCAN_REFRESH).sendToTarget();
			}
		}, 3000);
    }

    /**
     * 处理扫描到的二维码结果。
     */
	@Override
	public void handleDecodeResult(String str, byte[] image, int width,
			int height) {
		  // Follows the same steps as handleDecode, except that its result bundle carries no
		  // bitmap.
		  String resultStrign = str;
    	 //得到做临时变量，防止下面重新赋值。
         String sn = resultStrign;
        if (resultStrign.equals("")) {
                Toast.makeText(this,"Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
        	if(!mBeginSacn){
        		return;
        	}
        	if (sn.indexOf("SN:") != -1) {
        		int j = sn.length();
        		for (int i = sn.indexOf("SN:") + 3; i < sn.length(); i++) {
                    if (!Character.isDigit(sn.charAt(i))
                            && !Character.isLetter(sn.charAt(i))) {
                        j = i;
                        break;
                    }
                }
        		sn = sn.substring(
                        sn.indexOf("SN:") + 3, j);
        	}

            if(getIntent().getBooleanExtra("fromInit", false)) {
            	getIntent().putExtra("sn", sn);
            	setResult(RESULT_OK, getIntent());
            }else {
            	Intent resultIntent = new Intent();  
                Bundle bundle = new Bundle();
                bundle.putString("request", sn);
                resultIntent.putExtras(bundle);
                this.setResult(101, resultIntent);
            }
          
       }
        finish();
        return;
	}
}
