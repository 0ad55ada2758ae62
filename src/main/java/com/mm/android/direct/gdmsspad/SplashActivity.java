/*
 * Launch screen that stays visible for at least 2000 ms, asks for storage permission, and checks
 * the network and an optional app password. It shows a privacy page on first open, then opens the
 * door screen or the main screen. initThread does the waiting and the permission request, and its
 * callbacks post GOTO_MAINACTIVITY to mHandler, which runs checkNetworkInfo and then
 * checkPassword. Later steps go through startActivityForResult and continue in onActivityResult,
 * keyed by request codes 115 (password dialog), 117 (network settings) and 3 (privacy page). When
 * a su binary is found, only a dialog appears, which logs out and exits.
 */
package com.mm.android.direct.gdmsspad;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.door.DoorActivity;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseActivity;
import com.mm.logic.utility.SharedPreferUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class SplashActivity extends BaseActivity {

    private ImageView mContent;
    private static final int GOTO_MAINACTIVITY = 1;
    private static final long MIN_WAIT_TIME = 2000;
    private View mBackground;

    /**
     * Taken just before initThread starts; the thread subtracts it from the current time to size
     * its sleep.
     */
    private long mStartTime = 0;

    /**
     * Created on the main thread while the activity is constructed, so the permission callbacks
     * pass their result to the UI thread through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOTO_MAINACTIVITY:
                    // When no network is found, checkNetworkInfo shows its dialog and returns
                    // false; both dialog buttons still lead to checkPassword, so the flow goes on.
                    if (checkNetworkInfo())
                        checkPassword();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that only brings an existing task to the front closes this splash at once, so
        // the screens already running are not covered by a second startup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.splash_layout);

        mBackground = findViewById(R.id.splash_bg);
        mContent = (ImageView) findViewById(R.id.splash_content);

        setConfiguration();

        // Either su path halts the startup: the dialog cannot be cancelled, and its button logs
        // every session out and ends the process.
        if (new File("/system/bin/su").exists()
                || new File("system/xbin/su").exists()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.root_hint)
                    .setPositiveButton(R.string.common_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    LoginModule.instance().logOutAll();
                                    System.exit(0);
                                }
                            }).setCancelable(false).show();
        } else {
            mStartTime = System.currentTimeMillis();
            new initThread().start();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Password dialog result: RESULT_OK continues with the same privacy-or-insert choice as
        // checkPassword, and any other result closes the splash.
        if (requestCode == 115) {
            if (resultCode == RESULT_OK) {
                boolean isFirst = SharedPreferUtility.getFirstOpen(this);
                if(isFirst){
                    Intent i = new Intent();
                    i.setClass(getApplicationContext(), PrivacyWebViewActivity.class);
                    startActivityForResult(i, 3);
                } else {
                    insert();
                }
            } else {
                finish();
            }
        } else if (requestCode == 117) {//手机系统网络设置
            checkPassword();
        } else if (requestCode == 3){
            if (resultCode == RESULT_OK) {
                finish();
                System.exit(0);
            } else {
                insert();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setConfiguration();
    }

    private void setConfiguration() {
         Display display = getWindowManager().getDefaultDisplay();
         display.getWidth();
         display.getHeight();

         // Hides the content image and sets the same background on both create and configuration
         // change.
         mContent.setVisibility(View.GONE);
         mBackground
                    .setBackgroundResource(R.drawable.splash_horizontal_width_bottom);
    }
    private void checkPassword() {

        SharedPreferences settings = getSharedPreferences("dss_password", 0);
        String password = settings.getString("password", null);
        // isOpen 1 means a password is set; the stored password, possibly null, goes to
        // DialogActivity with request code 115.
        if(settings.getInt("isOpen",0) == 1){
            Intent i = new Intent();
            i.putExtra("type", DialogActivity.TYPE_PASSWORD);
            i.putExtra("password", password);
            i.setClass(getApplicationContext(), DialogActivity.class);
            startActivityForResult(i, 115);
        } else {
            boolean isFirst = SharedPreferUtility.getFirstOpen(this);
            if(isFirst){
                Intent i = new Intent();
                i.setClass(getApplicationContext(), PrivacyWebViewActivity.class);
                startActivityForResult(i, 3);
            } else {
                insert();
            }
        }
    }


    /**
     * Runs off the UI thread so the sleep does not block it. Example: if 300 ms have passed since
     * mStartTime, it sleeps 1700 ms; after 2000 ms or more it does not sleep.
     */
    class initThread extends Thread {
        public void run() {
            long nowTime = System.currentTimeMillis();
            long costTime = nowTime - mStartTime;
            try {
                if (costTime < MIN_WAIT_TIME) {
                    Thread.sleep(MIN_WAIT_TIME - costTime);
                }
                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_stotage), R.drawable.permission_ic_storage));
                HiPermission.create(SplashActivity.this)
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                // Closing the permission prompt also moves on, so startup goes
                                // ahead without the storage permission.
                                mHandler.sendEmptyMessage(GOTO_MAINACTIVITY);
                            }

                            @Override
                            public void onFinish() {
                                //此时所有权限已经允许了
                                mHandler.sendEmptyMessage(GOTO_MAINACTIVITY);
                            }

                            // The per-permission callbacks do nothing; only onClose and onFinish
                            // move the flow on.
                            @Override
                            public void onDeny(String permisson, int position) {
                            }

                            @Override
                            public void onGuarantee(String permisson, int position) {
                            }
                        });
            } catch (InterruptedException e) {
                // If the sleep is interrupted, the permission request is not made and no
                // GOTO_MAINACTIVITY is posted.
                e.printStackTrace();
            }
        }
    }

    //进入具体bar
    private void insert() {
        // Only "DOOR" selects DoorActivity; null, "CCTV" and any other value open MainActivity.
        String position = SharedPreferUtility.getInMemoryPosition(this);
        if (position != null) {
            if (position.equals("CCTV")) {
                goToMianActivity();
            } else if(position.equals("DOOR")) {
                goToDoorActivity();
            } else {
                goToMianActivity();
            }
        } else {
            goToMianActivity();
        }
    }

    /**
     * Calling finish after startActivity removes the splash from the back stack, so Back does not
     * return here.
     */
    private void goToMianActivity () {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToDoorActivity() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, DoorActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean checkNetworkInfo() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobile = null;
        // The mobile lookup can return null on devices without that network type, hence the guard;
        // a null state counts as not connected.
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // 如果3g网络和wifi网络都未连接，且不是处于正在连接状态 则进入Network Setting界面 由用户配置网络
        if ((mobile == null || mobile != NetworkInfo.State.CONNECTED &&
                mobile != NetworkInfo.State.CONNECTING)
                && wifi != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTING) {
            new MyAlertDialog(this, R.style.myDialogActivity)
                    .setTitles(R.string.common_msg_title)
                    .setMessage(R.string.common_msg_no_network)
                    .setCancelableEx(false)
                    .setPositiveButton(R.string.common_confirm,
                            new MyAlertDialog.OnClickListener() {
                                public void onClick(MyAlertDialog dialog, int id) {
                                    // Opens the wireless settings with request code 117;
                                    // onActivityResult then calls checkPassword.
                                    startActivityForResult(new Intent(
                                            Settings.ACTION_WIRELESS_SETTINGS), 117);
                                }
                            })
                    .setNegativeButton(R.string.common_cancel,
                            new MyAlertDialog.OnClickListener() {
                                public void onClick(MyAlertDialog dialog, int id) {
                                    checkPassword();
                                }
                            }).show();

            return false;
        }

        return true;
    }
}
