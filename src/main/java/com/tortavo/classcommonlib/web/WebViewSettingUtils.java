package com.tortavo.classcommonlib.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSettingUtils {

    /**
     * Settings the class pages need: JavaScript, DOM storage, media without a gesture, fit to width.
     */
    public static void initWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
