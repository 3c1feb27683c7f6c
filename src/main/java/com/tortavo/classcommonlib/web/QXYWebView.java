/*
 * Full-screen dialog holding one WebView. show(url) loads the page and then shows the dialog, and
 * onStart and onStop resume and pause the WebView with the dialog's visibility. The back control
 * dismisses the dialog and then notifies the optional listener.
 */
package com.tortavo.classcommonlib.web;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortavo.classcommonlib.R;

/**
 * Full-screen page for a link (product details, tips); the back button closes it.
 */
public class QXYWebView extends Dialog {

    private final WebView webView;
    private OnQXYWebViewListener onQXYWebViewListener;

    public QXYWebView(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_qxywebview);
        webView = findViewById(R.id.qxyweb_view);
        WebViewSettingUtils.initWebSettings(webView);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.qxyweb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onQXYWebViewListener != null) {
                    onQXYWebViewListener.onBack();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        // Replacing the page with a blank one stops its scripts and media before pausing, so a
        // hidden dialog keeps nothing playing.
        webView.loadUrl("about:blank");
        webView.onPause();
        super.onStop();
    }

    public void setOnQXYWebViewListener(OnQXYWebViewListener onQXYWebViewListener) {
        this.onQXYWebViewListener = onQXYWebViewListener;
    }

    /**
     * The load is queued before show, so the page is already requested when onStart resumes the
     * WebView.
     */
    public void show(String url) {
        webView.loadUrl(url);
        show();
    }

    public interface OnQXYWebViewListener {
        void onBack();
    }
}
