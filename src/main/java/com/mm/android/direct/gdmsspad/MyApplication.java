/*
 * Process-wide startup and shared state for the app. The static block loads the native libraries.
 * onCreate then sets up, in a fixed order, the AesUtiles and Aes256Utiles helpers, push messaging,
 * the database, logging, network timing and the INameSolution layer, and finally registers
 * lifecycle callbacks. Those callbacks count started activities so that coming back from the
 * background shows a password dialog, and they drop destroyed activities from the list that
 * finishActivity walks. Device policies flow both ways: stored ones are replayed into
 * INameSolution at startup, and onGetPolicy stores and applies new ones reported by that layer.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_PARAM;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.mm.Component.Log.Logger;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.utility.TypefaceUtil;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.login.LoginModule;
import com.mm.buss.prelogin.PreLoginModule;
import com.mm.db.DBHelper;
import com.mm.db.DeviceStrategy;
import com.mm.db.DeviceStrategyManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.Aes256Utiles;
import com.mm.logic.utility.AesUtiles;
import com.mm.logic.utility.CommonUtils;
import com.mm.logic.utility.FileUtils;
import com.mm.logic.utility.NetWorkUtility;
import com.mm.logic.utility.SharedPreferUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application implements IDHP2PMonitor{
	
	/**
	 * Set in onCreate only after the AesUtiles, Aes256Utiles and shader steps, so getInstance
	 * returns null until that point.
	 */
	private static MyApplication mMyApplication;
	
	static {
		System.loadLibrary("gnustl_shared");//加载gnustl_shared共享库，让其他动态库支持C++ stl
		System.loadLibrary("Log");//加载log日志库
		System.loadLibrary("ConvertInterface");//加载图片解码库
		System.loadLibrary("NameSolution");
	}
	
	public static MyApplication getInstance() {
        return mMyApplication;
    }

	/**
	 * Number of activities currently started, counted as starts minus stops, so zero means none is
	 * in the foreground. isFirst stays true only until the first start, so the cold launch never
	 * shows the password dialog.
	 */
	private int count = 0;
	public DialogActivity dialogActivity;
	private boolean isFirst = true;
	private List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * getCallOrIgnore and getRealAnsweredVTO return these maps themselves, not copies, so whatever
	 * callers put in is shared across the app and nothing here clears it.
	 */
	private Map<String,Boolean> mCallOrIgnore = new HashMap<String,Boolean>();
	private Map<String,Boolean> mRealAnsweredVTO = new HashMap<String,Boolean>();
	
	
	public Map<String,Boolean> getCallOrIgnore(){
		return mCallOrIgnore;
	}
	
	public Map<String,Boolean> getRealAnsweredVTO(){
		return mRealAnsweredVTO;
	}
	
	/**
	 * Null activities are ignored. finishActivity finishes every registered activity but does not
	 * empty the list; an activity leaves it when it is destroyed.
	 */
	public void addActivity(Activity activity) {
		if (null != activityList && null != activity) {
			activityList.add(activity);
		}
	}
	
	public void finishActivity() {
		if (null != activityList) {
			for (Activity activity : activityList) {
				if (null != activity) {
					activity.finish();
				}
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		INameSolution.instance().setTUTKP2PLogPath(Environment.getExternalStorageDirectory().getPath()
				+ "/HonViewTouchHDPLUS_log/tutk.txt", 0);
		AesUtiles.instance().init(this);
		Aes256Utiles.instance().init(this);
		CommonUtils.readShaderFromRawResource(this);
		mMyApplication = this;
        UIUtility.checkInit(this);
        initPushConfig();
        TypefaceUtil.replaceSystemDefaultFont(this, "fonts/HoneywellSans-Book.otf");
        // Opens the database, runs initDataBase for the PAD type and closes it again, so no
        // connection stays open after startup.
        DBHelper.instance().init(getApplicationContext());
    	DBHelper.instance().open();
    	DBHelper.instance().initDataBase(this, DBHelper.DB_TYPE.PAD);
    	DBHelper.instance().close();
    	
    	// easy4ip 初始化
    	initServiceAddress();
    	SharedPreferences settings = getSharedPreferences("dss_config", MODE_PRIVATE);
    	setLogFile();
    	// 日志始终开启，不使用保存的设置
    	settings.getBoolean("openLog", false);
    	boolean isOpenLog = true;
    	if (isOpenLog) {
    		//控制台本地文件日志等级设置5开启(等级0关闭)  
    		Logger.setLogLevel(5, "");
            List<String> excludeLogType = new ArrayList<String>();
            excludeLogType.add("startRealPlay");
            LOG_SET_PRINT_INFO logPrintInfo = new LOG_SET_PRINT_INFO();
            logPrintInfo.bSetFilePath = true;
            logPrintInfo.bSetPrintStrategy = true;
            logPrintInfo.nPrintStrategy = 0;
            INetSDK.LogOpen(logPrintInfo);
    	} else {
    		Logger.setLogLevel(0, "");
    	}
    	
    	NET_PARAM param;
    	param = new NET_PARAM();
    	param.nWaittime = 10000;
    	param.nConnectTime = 3000;
    	param.nSubConnectSpaceTime = 50;
    	param.nGetConnInfoTime = 10000;
    	INetSDK.SetNetworkParam(param);
    	SharedPreferences sharedPref = getSharedPreferences("dss_config", MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	// startTime and endTime are dropped on every launch, so no saved range from an earlier run
    	// survives; commit writes synchronously before startup continues.
    	editor.remove("startTime");
    	editor.remove("endTime");
    	editor.commit();
    	String strProvince = SharedPreferUtility.getIsFirstSelectCountry(this);
    	// An empty stored value means nothing was selected, so relay info is only set once a value
    	// exists.
    	if(!"".equals(strProvince)){
    		INameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY,strProvince);
    	}
    	// Stored policies are pushed before the pre-login service starts, so it begins with each
    	// device's saved strategy. The service itself starts only if a network is available at
    	// launch.
    	setDeviceStrategy();
		PreLoginModule.instance().setPreLoginDevice();
		if(NetWorkUtility.checkNetworkInfo(getApplicationContext())){
			INameSolution.instance().startPreLoginService(5);
		}
		INameSolution.instance().setP2PMonitor(this);
		//设置provider的ssl证书路径和校验开关
		if(FileUtils.copyFileFromAssets(this, "honeywellDDNS.crt", getCacheDir().getPath())) {
			INameSolution.instance().setCaPath("ddns.example:443", getCacheDir().getPath()+"/honeywellDDNS.crt", true);
		}
		
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
				// Any open password dialog is closed whenever an activity stops, so it is not left
				// behind when the user switches away.
				if(dialogActivity != null) {
					dialogActivity.finish();
				}
				count-- ;
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				// Trace: on a cold launch the first start sees count 0 and isFirst true, so the
				// else branch clears isFirst and count becomes 1. Moving to another activity
				// starts the new one before the old one stops (1→2→1), so count never reaches 0.
				// Leaving the app stops the last activity (count 0). The next start then opens
				// DialogActivity in password mode if isOpen is 1, unless the started activity is
				// SplashActivity.
				if (0 == count && !isFirst && !(activity instanceof SplashActivity)) {
					Intent intent = new Intent();
					SharedPreferences sp = getSharedPreferences("dss_password", MODE_PRIVATE);
					String password = sp.getString("password", null);
					boolean isAes = sp.getBoolean("isAes", false);
					int isOpen = sp.getInt("isOpen", 0);
					if (isOpen == 1) {
						intent.putExtra("type",DialogActivity.TYPE_PASSWORD);
						intent.putExtra("password", password);
						intent.putExtra("isAes", isAes);
						intent.putExtra("flag", true);
						intent.setClass(getApplicationContext(), DialogActivity.class);
						activity.startActivity(intent);
					}
				}else {
					isFirst = false;
				}
				count ++ ;
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				activityList.remove(activity);
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				
			}
		});
		
	}
	
	/**
	 * Builds options from the two OEMConfig values and registers the default FirebaseApp with
	 * them.
	 */
	private void initPushConfig(){
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
        builder.setApiKey(OEMConfig.instance().getApiID());          //必填参数
        builder.setApplicationId(OEMConfig.instance().getSender_ID());  //必填参数
        FirebaseOptions options = builder.build();
        FirebaseApp.initializeApp(MyApplication.this, options);
    }
	
	/**
	 * Sets up the log file only when external storage is mounted writable. The folder name is the
	 * last package segment: com.mm.android.direct.gdmsspad gives gdmsspad_log/gdmss under the
	 * storage root.
	 */
	private void setLogFile() {
    	String status = Environment.getExternalStorageState();  
        if ( ! Environment.MEDIA_MOUNTED.equals(status) ) {  
            return ;  
        }  
        if (  Environment.MEDIA_MOUNTED_READ_ONLY.equals(status) ) {  
            return ;  
        }  
        String name = this.getPackageName();
        Logger.setLogFile(Environment.getExternalStorageDirectory() + "/" + name.substring(name.lastIndexOf(".")+1) + "_log/gdmss",  2048*2048, 1);
    }
	
	/**
	 * Passes the service address and port as a JSON string to the Easy4Ip SDK, then turns on SSL
	 * for both that SDK and INameSolution. A JSONException skips the SSL calls as well.
	 */
	public void initServiceAddress() {
		try {
			JSONObject addandport = new JSONObject();
			addandport.put("dhsAddr", "mobileapi.example");
			addandport.put("dhsPort", 443);
			Easy4IpComponentApi.instance().InitEasy4IpSDK(addandport.toString());
			INameSolution.instance().setUseSSL(true);
			Easy4IpComponentApi.instance().SetUseSSL(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replays every stored serial and strategy pair into INameSolution; an empty list sets
	 * nothing.
	 */
	private void setDeviceStrategy() {
		List<DeviceStrategy> list = DeviceStrategyManager.instance().getAllDeviceStrategy();
		for(int i = 0; i < list.size(); i++) {
			INameSolution.instance().setDevicePolicy(list.get(i).getSn(), list.get(i).getStrategy());
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * Android calls onTerminate only in emulated processes, so INetSDK.Cleanup does not run when a
	 * real device ends the process.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		INetSDK.Cleanup();
	}

	@Override
	public void onP2PFinish(String sn, String ip, int port, String arg1, int arg2, int arg3, int arg4, long arg5, long arg6) {

	}

	/**
	 * Saves the policy first and then applies it, so setDeviceStrategy replays the same value on
	 * the next launch.
	 */
	@Override
	public void onGetPolicy(String sn, int policy) {
		DeviceStrategyManager.instance().replaceDeviceStrategy(sn, policy);
		INameSolution.instance().setDevicePolicy(sn, policy);
	}

    
}
