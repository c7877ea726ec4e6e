/*
 * Robolectric tests for JumpPhotaDialog. They cover pages and dots per notice, closing, swipe
 * paging, auto-advance with wrap-around, and what a photo click does for each notice type. Before
 * each test a local HTTP server starts on a free port, records every request URI in reports,
 * answers an empty notice list, and becomes NetWork.baseUrl. open builds the dialog from lenient
 * JSON, idle waits in real time and then drains the main looper, and page reads the current page
 * from the indicator dots.
 */
package com.valnonor.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valnonor.sdk.domain.NoticeJumpResult;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.NetWork;
import com.valnonor.sdk.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class JumpPhotaDialogTest {
    /**
     * IMG closes each notice's JSON object with a file: URI of a bundled drawable, so photos load
     * without the network.
     */
    private static final String IMG = ",img:'" + new File("src/main/res/drawable/indicator_bg2.png").toURI() + "'}";
    /**
     * A StringBuffer is used because the server thread appends to it while the test thread reads
     * it.
     */
    private final StringBuffer reports = new StringBuffer();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private HttpServer server;
    private JumpPhotaDialog dialog;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS pick a free port, which is read back for baseUrl.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reports.append(exchange.getRequestURI());
                // The length 6 matches the six bytes of {c:[]}.
                exchange.sendResponseHeaders(200, 6);
                exchange.getResponseBody().write("{c:[]}".getBytes());
                exchange.close();
            }
        });
        server.start();
        NetWork.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void open(String notices) {
        // The notices are wrapped in a list under key c, and the tests rely on Gson accepting
        // unquoted keys and single-quoted strings.
        dialog = new JumpPhotaDialog(activity, new Gson().fromJson("{c:[" + notices + "]}", NoticeJumpResult.class));
        dialog.show();
        idle(0);
    }

    private static void idle(long sleep) {
        try {
            Thread.sleep(sleep);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Sleeping first gives background downloads and reports time to post their results; idle
        // then runs the main-looper tasks that are due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int res(String type, String name) {
        return MResource.getIdByName(activity, type, name);
    }

    private ImageView photo(int page) {
        // The photo of page n is taken from the n-th child of the content layout, so the pages
        // must be laid out in order.
        return ((LinearLayout) dialog.findViewById(res("id", "content"))).getChildAt(page).findViewById(res("id", "photo"));
    }

    private int page() {
        LinearLayout dots = dialog.findViewById(res("id", "lin_indicator"));
        int current = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot must use indicator_bg1 or indicator_bg2. The last dot with indicator_bg2
            // marks the current page, and -1 means no dot is current.
            int dot = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
            if (dot == res("drawable", "indicator_bg2")) current = i;
            else assertEquals(res("drawable", "indicator_bg1"), dot);
        }
        return current;
    }

    private int swipe(float from, float to) {
        View scroll = dialog.findViewById(res("id", "scroll"));
        // A drag at y=100 is sent as DOWN, five equal MOVE steps and UP; from 250 to 100 each step
        // moves 30 px. The method then waits 150 ms for the page to settle.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        for (int i = 1; i <= 5; i++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 100, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 100, 0));
        idle(150);
        return page();
    }

    private void awaitDismiss() {
        // Polls 100 times at 50 ms, about five seconds, since dismissal follows a report sent over
        // the network.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) idle(50);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void opensOnePageAndDotPerNoticeWithItsPhoto() {
        // Three notices must give three pages, with the first page current when the dialog opens.
        open("{id:1" + IMG + ",{id:2" + IMG + ",{id:3" + IMG);
        assertEquals(3, ((LinearLayout) dialog.findViewById(res("id", "content"))).getChildCount());
        assertEquals(0, page());
        // Waits up to five seconds for page 2's photo, then checks that every page got its photo.
        for (int i = 0; i < 100 && photo(2).getDrawable() == null; i++) idle(50);
        for (int i = 0; i < 3; i++) assertNotNull(photo(i).getDrawable());
    }

    @Test
    public void closeDismissesAndStopsAutoAdvance() {
        open("{id:1" + IMG + ",{id:2" + IMG);
        dialog.findViewById(res("id", "clear")).performClick();
        idle(0);
        // Waiting 3.3 s after closing, past the three-second step, must leave page 0, which shows
        // the auto-advance has stopped.
        idle(3300);
        assertFalse(dialog.isShowing());
        assertEquals(0, page());
    }

    @Test
    public void swipesPast50dpMoveOnePageClampedAtBothEnds() {
        open("{id:1" + IMG + ",{id:2" + IMG);
        // A 150 px drag to the left moves one page, and a second such drag stays clamped on the
        // last page.
        assertEquals(1, swipe(250, 100));
        assertEquals(1, swipe(250, 100));
        // Dragging back reaches page 0 and then stays clamped there. A short 40 px drag is
        // expected to leave the page unchanged.
        assertEquals(0, swipe(100, 250));
        assertEquals(0, swipe(100, 250));
        assertEquals(0, swipe(250, 210));
    }

    @Test
    public void autoAdvancesEveryThreeSecondsAndWraps() {
        open("{id:1" + IMG + ",{id:2" + IMG);
        // With two pages, page 1 is current after 3.3 s, and 3 s later it wraps back to page 0.
        idle(3300);
        assertEquals(1, page());
        idle(3000);
        assertEquals(0, page());
    }

    @Test
    public void webNoticeIsReportedThenOpensWebWindow() {
        // For type 1, a click must report /notice?id=5, close the dialog and open a WebWindow with
        // the notice's title and url.
        open("{id:5,type:1,title:'活动',url:'http://notice/5'" + IMG);
        photo(0).performClick();
        awaitDismiss();
        assertEquals("/notice?id=5", reports.toString());
        AlertDialog web = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("活动", shadowOf(web).getTitle().toString());
        assertEquals("http://notice/5", shadowOf((WebView) shadowOf(web).getView()).getLastLoadedUrl());
    }

    @Test
    public void mainWindowNoticeOpensEvenWhenServerIsDown() {
        // Stopping the server makes the report fail, yet a type 2 notice must still open
        // WindowMain for activitytype 7.
        server.stop(0);
        open("{id:6,type:2,activitytype:7" + IMG);
        photo(0).performClick();
        awaitDismiss();
        WebView main = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(NetWork.baseUrl + "main?activitytype=7", shadowOf(main).getLastLoadedUrl());
    }

    @Test
    public void boxNoticeAsksThenStartsTheBoxWhereInstalled() throws Exception {
        // For type 3, a tip dialog asks first. With no box app installed, confirming shows the
        // toast and starts nothing, but the notice is still reported and the dialog closes.
        open("{id:8,type:3,activitytype:2,title:'盒子活动',boxdata:'box/9'" + IMG);
        photo(0).performClick();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否跳转到28盒子", shadowOf(tip).getTitle().toString());
        assertEquals("取消", tip.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("跳转", tip.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("请先安装28盒子", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        awaitDismiss();
        assertEquals("/notice?id=8", reports.toString());

        ComponentName box = new ComponentName(Util.BOX_PACKAGE, Util.BOX_PACKAGE + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for BOX_PACKAGE gives getLaunchIntentForPackage an
        // intent on the second click.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(box);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(box, launcher);
        photo(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(box, started.getComponent());
        // The extras must carry activitytype, the title, boxdata as url, and issdk set to true.
        assertEquals(2, started.getIntExtra("activitytype", 0));
        assertEquals("盒子活动", started.getStringExtra("title"));
        assertEquals("box/9", started.getStringExtra("url"));
        assertTrue(started.getBooleanExtra("issdk", false));
    }

    @Test
    public void otherTypeDoesNothing() {
        open("{id:9,type:4" + IMG);
        photo(0).performClick();
        // For type 4, a click must send no report, keep the dialog showing and open no other
        // dialog.
        idle(300);
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", reports.toString());
    }
}
