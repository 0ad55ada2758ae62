/*
 * Shows the privacy policy page bundled in the app's assets in a WebView, with confirm and cancel
 * buttons. Confirm stores the first-run flags through SharedPreferUtility and closes; cancel and
 * the back key close with RESULT_OK and store nothing.
 */
package com.mm.android.direct.gdmsspad;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.direct.gdmsspad.utility.Configure;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.logic.utility.SharedPreferUtility;

public class PrivacyWebViewActivity extends BaseFragmentActivity implements View.OnClickListener
{

    private static String privacy = "file:///android_asset/privacy/Privacy_Policy_Data_Protection_Guideline.htm";
    private WebView mWebview;
    private View bottomView;

    @ 
    Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacywebview);
        ((MyApplication) getApplication()).addActivity(this);

        mWebview = (WebView) findViewById(R.id.wbview);
        // Every link opens in this same WebView instead of being handed to another app.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
        // setInitialScale takes a percentage, so 95 is multiplied by the screen density: on a
        // 2.0-density screen the page opens at 190%.
        mWebview.setInitialScale((int) (95.0F * Configure.screenDensity));

        WebSettings webSet = mWebview.getSettings();
        // 设置默认不缩放
        webSet.setBuiltInZoomControls(false);

        // 启用javascript
        webSet.setJavaScriptEnabled(true);

        // 启用可访问文件
        webSet.setAllowFileAccess(true);

        // 加载离线页面
        mWebview.loadUrl(privacy);
        bottomView = findViewById(R.id.bottom_layout);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mWebview.setVisibility(View.GONE);
        mWebview.destroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here and reported like cancel, with a slide-back transition;
                // other keys get the default handling.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.confirm:
            	// No result is set on this path, so the caller receives the default
            	// RESULT_CANCELED, which tells confirm apart from cancel and back.
            	SharedPreferUtility.setIsFirstSelectCountry(this, "privacy");
                SharedPreferUtility.setFirstOpen(this);
                finish();
                break;

            default:
                break;
        }

    }

}
