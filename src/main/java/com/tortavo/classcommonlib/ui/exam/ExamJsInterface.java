/*
 * Passes the string the page sends through jsCallApp on to the listener unchanged; if no listener
 * is set, the call is dropped.
 */
package com.tortavo.classcommonlib.ui.exam;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The exam page's bridge to the app: the page calls android.jsCallApp(base64Json).
 */
class ExamJsInterface {

    private OnExamJsInterface onExamJsInterface;

    ExamJsInterface(WebView webView) {
    }

    void setOnExamJsInterface(OnExamJsInterface onExamJsInterface) {
        this.onExamJsInterface = onExamJsInterface;
    }

    /**
     * The annotation lets WebView expose this method to page script; WebView calls it on a
     * background thread, not the UI thread.
     */
    @JavascriptInterface
    public void jsCallApp(String data) {
        if (onExamJsInterface != null) {
            onExamJsInterface.onJSCallApp(data);
        }
    }

    interface OnExamJsInterface {
        void onJSCallApp(String data);
    }
}
