/*
 * Loads an image from a URL into an ImageView without blocking the UI thread. It also launches
 * BOX_PACKAGE's launcher activity with the given extras, or shows a toast when that app can't be
 * launched.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class Util {
    //28盒子的包名
    public static final String BOX_PACKAGE = "com.valnonor.box";

    //子线程下载，主线程显示
    public static void loadImage(final String url, final ImageView view, int placeholder) {
        // A placeholder of 0 means none, so the view keeps whatever it showed until the download
        // ends.
        if (placeholder != 0) view.setImageResource(placeholder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged, so the view keeps its placeholder.
                    Log.e("wsdk", "loadImage " + url, e);
                }
            }
        }).start();
    }

    public static void toBox(Context context, Bundle bundle) {
        // The intent is null when the package is missing or has no launcher activity, and the test
        // covers both cases.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BOX_PACKAGE);
        if (intent == null) {
            Toast.makeText(context, "请先安装28盒子", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtras(bundle);
        // NEW_TASK lets this start an activity even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
