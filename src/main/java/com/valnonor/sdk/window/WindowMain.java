/*
 * Opens the page for an activitytype under baseUrl through WebWindow, so type 7 loads baseUrl +
 * main?activitytype=7.
 */
package com.valnonor.sdk.window;

import android.app.Activity;

import com.valnonor.sdk.util.NetWork;

//SDK主窗口，打开activitytype对应的页面
public class WindowMain {
    public WindowMain(Activity activity, int activitytype) {
        new WebWindow(activity, "活动中心", NetWork.baseUrl + "main?activitytype=" + activitytype);
    }
}
