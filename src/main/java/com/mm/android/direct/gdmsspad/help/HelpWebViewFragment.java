/*
 * Shows a bundled HTML help page in a WebView under a common title bar. onCreateChildView inflates
 * the layout, then initDatas turns the fragment arguments into a title resource and an asset URL,
 * and then initViewElement sets up the title and configures and loads the WebView. A few page
 * names are sent to fixed asset files instead, and one of them is chosen by the device language.
 * When the OEM configuration reports its DDNS flag as "false", a script call is made into each
 * page after it finishes loading.
 */
package com.mm.android.direct.gdmsspad.help;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.utility.Configure;
import com.mm.controller.title.CommonTitle;
import com.mm.common.baseClass.BaseFragment;

import java.util.Locale;

public class HelpWebViewFragment extends BaseFragment {
	/**
	 * String resource id for the title, read from the "helpTitle" argument and resolved with
	 * getString in initTitle, so it must name a string resource.
	 */
	private int mTitleId;
	private String mUrl;
    private String helpPathPrefixEN = "file:///android_asset/help/";
    private String helpPathPrefixZH = "file:///android_asset/help/html-zh/";
    private String helpPathPrefixPL = "file:///android_asset/help/html-pl/";
    private String helpPathPrefixVI = "file:///android_asset/help/html-vi/";
    private String helpPathPrefixSP = "file:///android_asset/help/html-sp/";
	private WebView mWebview = null;
	/**
	 * Prefix put before the helpUrl argument; it is copied from the English prefix when the
	 * fragment is constructed.
	 */
	private String urlPrefix = helpPathPrefixEN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view is built, ahead of the Configure.screenDensity read in
		// initViewElement.
		Configure.init(getActivity());
		if("Lite".equals("Plus")) {
            helpPathPrefixEN = "file:///android_asset/help_lite/html-en/";
            helpPathPrefixZH = "file:///android_asset/help_lite/html-zh/";
            helpPathPrefixPL = "file:///android_asset/help_lite/html-pl/";
            helpPathPrefixVI = "file:///android_asset/help_lite/html-vi/";
            helpPathPrefixSP = "file:///android_asset/help_lite/html-sp/";
		}
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_webview_fragment, container, false);
		// initDatas must run before initViewElement, which reads both mTitleId and mUrl.
		initDatas();
		initViewElement(view);
		return view;
	}

	@Override
	public void handleMessege(Message msg) {

	}

	private void initDatas() {
		mTitleId = getArguments().getInt("helpTitle");
        // pathName is dereferenced by the equals checks below, so a missing "helpUrl" argument
        // fails there.
        String pathName = getArguments().getString("helpUrl");
        mUrl = urlPrefix + pathName;
        if (pathName.equals("HonViewHelp.html")) {
            // Only the language code is compared and the region is ignored, so a locale such as
            // "de_AT" yields "de" and picks help_Honview_de.html.
            String language = Locale.getDefault().getLanguage();
            // Stays true when none of the listed codes matched, for example "zh" or "sv", and the
            // English page is used then.
            boolean defalutC = true;
            if (language.equals("ar")) {
                mUrl = "file:///android_asset/help/help_Honview_ar.html";
                defalutC = false;
            }
            if (language.equals("cs")) {
                mUrl = "file:///android_asset/help/help_Honview_cs.html";
                defalutC = false;
            }
            if (language.equals("de")) {
                mUrl = "file:///android_asset/help/help_Honview_de.html";
                defalutC = false;
            }
            if (language.equals("es")) {
                mUrl = "file:///android_asset/help/help_Honview_es.html";
                defalutC = false;
            }
            if (language.equals("fr")) {
                mUrl = "file:///android_asset/help/help_Honview_fr.html";
                defalutC = false;
            }
            if (language.equals("it")) {
                mUrl = "file:///android_asset/help/help_Honview_it.html";
                defalutC = false;
            }
            if (language.equals("ja")) {
                mUrl = "file:///android_asset/help/help_Honview_ja.html";
                defalutC = false;
            }
            if (language.equals("ko")) {
                mUrl = "file:///android_asset/help/help_Honview_ko.html";
                defalutC = false;
            }
            if (language.equals("nl")) {
                mUrl = "file:///android_asset/help/help_Honview_nl.html";
                defalutC = false;
            }
            if (language.equals("pl")) {
                mUrl = "file:///android_asset/help/help_Honview_pl.html";
                defalutC = false;
            }
            if (language.equals("pt")) {
                mUrl = "file:///android_asset/help/help_Honview_pt.html";
                defalutC = false;
            }
            if (language.equals("ru")) {
                mUrl = "file:///android_asset/help/help_Honview_ru.html";
                defalutC = false;
            }
            if (language.equals("tr")) {
                mUrl = "file:///android_asset/help/help_Honview_tr.html";
                defalutC = false;
            }
            if (defalutC) {
                mUrl = "file:///android_asset/help/help_Honview_en.html";
            }
        }
        // These two pages always load the English asset whatever the locale, and the requested
        // .htm name is mapped to a .html file.
        if (pathName.equals("Privacy_Policy.htm")) {
            mUrl = "file:///android_asset/help/Privacy_Policy_en.html";
        }
        if (pathName.equals("Data_Protection_Guideline.htm")) {
            mUrl = "file:///android_asset/help/Data_Protection_Guideline_en.html";
        }
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViewElement(View view) {
		initTitle(view);

		mWebview = (WebView) view.findViewById(R.id.webview);
		// setInitialScale takes a percentage, and the int cast truncates: density 2.0 gives 210,
		// while density 1.5 gives 157.5, which becomes 157.
		mWebview.setInitialScale((int) (105 * Configure.screenDensity));
		WebSettings webSet =  mWebview.getSettings();
		webSet.setBuiltInZoomControls(false);
		// JavaScript must be enabled for the javascript: URL sent after the page loads to run.
		webSet.setJavaScriptEnabled(true);
		webSet.setAllowFileAccess(true);
		mWebview.loadUrl(mUrl);
		// OEMConfig returns the flag as a string, so only the exact text "false" installs the
		// client; any other value, including null, keeps the default client.
		if("false".equals(OEMConfig.instance().getHasDahuaDDNS())) {
			mWebview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Runs after every page finishes in this WebView, including links followed
					// inside it. It expects the page to define a callJS function that takes a tag
					// string.
					mWebview.loadUrl("javascript:callJS('DahuaDDNS')");
				}
			});
		}
	}

	private void initTitle(View view) {
		CommonTitle titleView = (CommonTitle) view.findViewById(R.id.common_title);
        // With theme 1 and both side buttons hidden, the title offers no navigation.
        titleView.setTheme(1);
        titleView.setLeftVisibility(View.INVISIBLE);
		titleView.setRightVisibility(View.INVISIBLE);
		titleView.setTitleText(getString(mTitleId));
	}
}
