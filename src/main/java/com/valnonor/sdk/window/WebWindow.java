/*
 * Shows a url in a WebView inside a titled AlertDialog with a close button. The constructor does
 * all the work and keeps no reference to the dialog.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

//在Activity上弹出网页窗口
public class WebWindow {
    public WebWindow(Activity activity, String title, String url) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        new AlertDialog.Builder(activity).setTitle(title).setView(webView).setNegativeButton("关闭", null).show();
    }
}
