/*
 * Shows a fixed-size image carousel built from the items of a NoticeJumpResult, with one dot
 * indicator per image. Pages change either by a horizontal swipe of more than 50 dp or by a timer
 * every three seconds that wraps from the last page to the first. Both paths update the shared
 * index select and then call Select, which scrolls to that page and highlights its dot. Tapping an
 * image branches on the item type: types 1 and 2 report the item id and then open a web or main
 * window. Type 3 asks for confirmation before calling Util.toBox. Dismissing the dialog cancels
 * the timer.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnonor.sdk.domain.NoticeJumpResult;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.NetWork;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.util.ValnonorCallback;
import com.valnonor.sdk.window.WebWindow;
import com.valnonor.sdk.window.WindowMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//轮播图专用弹窗
public class JumpPhotaDialog extends AlertDialog{
    private HorizontalScrollView scroll;
    private LinearLayout content;
    private ImageView clear;
    private Activity context;
    /**
     * One entry per carousel page; only its size is read, as the upper bound for select.
     */
    private List<RelativeLayout> Viewdatas = new ArrayList<RelativeLayout>();
    private NoticeJumpResult noticeJumpResult;
    private float scale;
    /**
     * Zero-based index of the page now shown, shared by the swipe handler and the timer.
     */
    private int select= 0;
    private float startX;
    private LinearLayout lin_indicator;
    private Timer timer;
    /**
     * Time in ms of the last finger release; 0 lets the very first move record a start point.
     */
    private long time =0;
    /**
     * True while a new swipe start point is still to be recorded.
     */
    private boolean isup= true;


    /**
     * The Activity is kept because sendnotice later opens WebWindow or WindowMain with it.
     */
    public JumpPhotaDialog(Activity context, NoticeJumpResult noticeJumpResult){
        super(context, MResource.getIdByName(context,"style","WancmsDialog1"));
        this.noticeJumpResult =noticeJumpResult;
        this.context =context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        scale = getContext().getResources().getDisplayMetrics().density; // 获取设备屏幕的缩放密度
        WindowManager.LayoutParams Params = getWindow().getAttributes();
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_jump_photo")); // 设置显示的layout
        // Sizes are in dp scaled by density, so at density 2 the window is 600 by 660 px, 30 dp
        // taller than a 300 dp page.
        Params.width = (int) (300 * scale);
        Params.height = (int) (330 * scale);
        // Removing decor padding keeps the content at exactly the window size set above.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(Params);
        findViewById(MResource.getIdByName(getContext(), "id", "clear")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        scroll = findViewById(MResource.getIdByName(getContext(), "id", "scroll"));
        content = findViewById(MResource.getIdByName(getContext(), "id", "content"));
        lin_indicator =findViewById(MResource.getIdByName(getContext(), "id", "lin_indicator"));
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Swipe direction comes from the start point recorded on an earlier move. At
                    // density 2 the threshold is 100 px: start 500 and release 350 gives 150 >
                    // 100, so select moves one page forward, clamped at the last page.
                    case MotionEvent.ACTION_UP:
                        Log.e("wsdk",event.getX()+"");
                        isup =true;
                        if(event.getX()-startX >50*scale) {
                            select = select == 0?0:select -1;
                        }
                        if(startX- event.getX()>50*scale){
                            select = select == (Viewdatas.size()-1)?select:select +1;
                        }
                        Select();
                        // Marks the release so moves in the next 100 ms neither reset startX nor
                        // reach the scroll view.
                        time =System.currentTimeMillis();
                        // falls through so the just-handled release is consumed
                    case MotionEvent.ACTION_MOVE:
                        // The start point is taken from the first move after opening or at least
                        // 100ms after a release, so movement right after a page snap does not set it.
                        if(isup &&System.currentTimeMillis()-time > 100) {
                            startX = event.getX();
                            Log.e("wsdk", startX + "");
                            isup =false;
                        }
                        Log.e("wsdk","111");
                        // Returning true keeps the scroll view from handling the event itself, so
                        // it cannot drag away from the page just snapped to.
                        if(System.currentTimeMillis()-time<100) return true;
                        break;
                    default:
                        break;
                }
                // Returning false lets the scroll view follow the finger normally between
                // releases.
                return false;
            }
        });
        // Pages and dots must exist before the timer starts, because Select indexes the indicator
        // children.
        createPhoto(1);

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the page change is posted to the
                // main looper where views may be touched.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps around: with three items, select 2 becomes 0.
                        select = select == (Viewdatas.size()-1)?0:select +1;
                        Select();
                    }
                });

            }
        };
        // The first tick comes 3000 ms after opening, then one every 3000 ms.
        timer.schedule(timerTask, 3000, 3000);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without this, the timer would keep posting scrolls to a dismissed dialog.
                timer.cancel();
            }
        });


    }
    /**
     * Each page is 300 dp wide, so the scroll offset is the page index times that width in pixels.
     */
    protected void Select() {
        // At density 2, select 2 scrolls to x = 2 × 300 × 2 = 1200.
        scroll.smoothScrollTo((int)(select*300*scale),0);
        // Every dot is reset first, so only the current page's dot keeps the second background.
        for (int i = 0; i < lin_indicator.getChildCount(); i++) {
            lin_indicator.getChildAt(i).setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "indicator_bg1"));
        }
        lin_indicator.getChildAt(select).setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "indicator_bg2"));
    }

    /**
     * Adds one page and one dot per item in getC(), in list order, so page i, dot i and item i
     * share an index.
     */
    protected void createPhoto(int anInt) {
        for (int i =0;i<noticeJumpResult.getC().size();i++){
            // Inflated with no parent, so the view has no layout params until it is added to
            // content.
            RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(MResource.getIdByName(getContext(), "layout", "item_photo"),null);
            ImageView photo =relativeLayout.findViewById(MResource.getIdByName(getContext(), "id", "photo"));
            Util.loadImage(noticeJumpResult.getC().get(i).getImg(),photo,0);
            content.addView(relativeLayout);
            Viewdatas.add(relativeLayout);
            // A final copy of the loop index for the click listener to capture.
            final int j = i;
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(j);
                }
            });
            // Read only after addView, when LinearLayout has attached its own LayoutParams type,
            // so the cast holds and the value is not null.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.width = (int) (300 * scale);
            params.height = (int) (300 * scale);
            relativeLayout.setLayoutParams(params);
            View indication = new View(getContext());
            lin_indicator.addView(indication);
            // Same ordering as for the page: the dot must be added before its params can be read.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) indication.getLayoutParams();
            params1.height = (int) (7 * scale);
            params1.width = (int) (7 * scale);
            params1.rightMargin =(int)(5*scale);
            indication.setLayoutParams(params1);
            // 初始化轮播指示器的参数，不是动态的，所以可直接设置
            if (i == 0) {
                indication.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "indicator_bg2"));
            } else {
                indication.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "indicator_bg1"));
            }
        }

    }
    /**
     * Types 1 and 2 report the tap and open a window once the report returns. Type 3 asks for
     * confirmation first. Any other type does nothing.
     */
    private void jump(int j) {
        switch (noticeJumpResult.getC().get(j).getType()) {
            case 1:
            case 2:
                sendnotice(""+noticeJumpResult.getC().get(j).getId(),j);
                break;
            case 3:
                //跳转到游戏盒子
                final Bundle bundle = new Bundle();
                bundle.putInt("activitytype",noticeJumpResult.getC().get(j).getActivitytype());
                bundle.putString("title",noticeJumpResult.getC().get(j).getTitle());
                bundle.putString("url",noticeJumpResult.getC().get(j).getBoxdata());
                bundle.putBoolean("issdk",true);
                // The bundle is handed to Util.toBox only if the user confirms; confirming also
                // closes the tip dialog.
                new TipDialog(getContext()).setTitle("是否跳转到28盒子").setTip("")
                        .setBtnStr("跳转").setcanBtnStr("取消").setClickListener(new BaseDialog.DialogClickListener() {
                    @Override
                    public void onClick(BaseDialog dialog, View view) {
                        dialog.dismiss();
                        Util.toBox(getContext(),bundle);
                    }
                }).show();
                // The report is sent right away, not after confirmation; index -1 tells the
                // callback only to dismiss.
                sendnotice(""+noticeJumpResult.getC().get(j).getId(),-1);
                break;
        }
    }
    /**
     * Index i selects what happens when the request returns: -1 just dismisses, while any other
     * value opens a window for item i and then dismisses.
     */
    public void sendnotice(String id, final int i){
        NetWork.getInstance().sendnotice(id, new ValnonorCallback<NoticeJumpResult>() {
            @Override
            public void onSuccess(NoticeJumpResult result) {
                if (i == -1) {
                    dismiss();
                } else {
                    // Type 1 opens a web window with the item's title and URL. Any other type
                    // reaching here, which from jump means type 2, opens the main window for its
                    // activity type.
                    if (noticeJumpResult.getC().get(i).getType() == 1) {
                        new WebWindow(context, noticeJumpResult.getC().get(i).getTitle(), noticeJumpResult.getC().get(i).getUrl());
                    } else {
                        new WindowMain(context, noticeJumpResult.getC().get(i).getActivitytype());
                    }
                    dismiss();
                }
            }

            @Override
            public void onFail(Exception e) {
                if (i == -1) {
                    dismiss();
                } else {
                    if (noticeJumpResult.getC().get(i).getType() == 1) {
                        new WebWindow(context, noticeJumpResult.getC().get(i).getTitle(), noticeJumpResult.getC().get(i).getUrl());
                    } else {
                        new WindowMain(context, noticeJumpResult.getC().get(i).getActivitytype());
                    }
                    dismiss();
                }
            }
        });
    }
}
