/*
 * A singleton that sends a notice report on a new thread and parses the reply with Gson into
 * NoticeJumpResult. It then hands the result, or any error, to a ValnonorCallback on the main
 * thread. baseUrl is public and can be changed, and the test points it at its own server.
 */
package com.valnonor.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valnonor.sdk.domain.NoticeJumpResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

public class NetWork {
    //SDK服务器地址，默认是本机上的 stubs/NoticeServer.java
    public static String baseUrl = "http://localhost:8028/";
    private static final NetWork instance = new NetWork();

    public static NetWork getInstance() {
        return instance;
    }

    public void sendnotice(final String id, final ValnonorCallback<NoticeJumpResult> callback) {
        // The handler is bound to the main looper rather than to the caller's thread, so the
        // callback always runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id is URL-encoded, so id 5 gives baseUrl + notice?id=5. The
                // try-with-resources closes the stream on both the success and the failure path.
                try (Reader reader = new InputStreamReader(new URL(baseUrl + "notice?id=" + URLEncoder.encode(id, "UTF-8")).openStream(), "UTF-8")) {
                    final NoticeJumpResult result = new Gson().fromJson(reader, NoticeJumpResult.class);
                    // Gson gives null for an empty body, and this check turns that into an
                    // exception so the caller gets onFail instead of onSuccess(null).
                    if (result == null) throw new IOException("empty answer");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Every exception reaches onFail, whether it comes from the connection, the
                    // encoding or the JSON, so each call posts exactly one callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e);
                        }
                    });
                }
            }
        }).start();
    }
}
