/*
 * Runs a shake screen: the GameView reports shake phases, and when a shake starts to stop, one
 * POST request fetches three results that drop in as tappable icons, and tapping one opens a web
 * page, an app detail screen or a wallpaper screen, chosen by its type. A second request fetches a
 * count that fades in once. A background thread streaks a meteor image across the screen at random
 * intervals until the activity finishes, paused by the isStop flag that onStop sets and onResume
 * clears. The lifecycle methods turn the GameView's listener on and off, and each finished request
 * turns it back on.
 */
package home.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;
import common.consts.SharedStatic;
import common.system.LenjoyIntentMgr;
import common.ui.activity.BaseActivity;
import common.util.ImageLoaders;
import common.util.Util;

import home.handler.DoOneShakeHandler;
import home.handler.GetShakeUserCountHandler;
import home.model.ShakeResult;
import home.model.WallPaperInfo;
import home.view.shake.GameView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 摇一摇
 */
public class ShakeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mReturn;
    private TextView mTitle;

    /**
     * Shake source: registerListener and unRegisterListener switch its detection on and off, and
     * its callbacks drive the search flow.
     */
    private GameView shakeView;
    private LinearLayout resultLayout;
    private ImageView resultImg1;
    private ImageView resultImg2;
    private ImageView resultImg3;
    private TextView usingCountTxt;
    private ImageView xinxin1, xinxin2, xinxin3;
    private LinearLayout usingLayout;
    private ImageView shakeLiuxin;
    /**
     * Built once in initView and reused by every meteor run from the background thread.
     */
    private TranslateAnimation liuxinTranslate;
    /**
     * Written on the main thread by onResume and onStop, and read by the meteor thread to skip
     * runs while the screen is stopped.
     */
    private boolean isStop;
    private TextView messageTxt;
    /**
     * The left compound drawable that the layout gives messageTxt. It is kept here because later
     * calls clear that slot, and beginStop puts it back.
     */
    private Drawable loadingDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData and its thread use usingLayout and
        // shakeLiuxin right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_activity);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        mReturn = (ImageButton) findViewById(R.id.common_title_return_imgview);
        mTitle = (TextView) findViewById(R.id.common_title_name_tv);
        mTitle.setText("摇一摇");

        shakeView = (GameView) findViewById(R.id.shake_view);
        // The callbacks post their view work through runOnUiThread, so the views are only touched
        // on the main thread, whatever thread GameView calls from.
        shakeView.setListener(new GameView.GameListener() {

            @Override
            public void startShake() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new shake hides the previous results and message.
                        resultLayout.setVisibility(View.GONE);
                        messageTxt.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onStop() {
            }

            @Override
            public void beginStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the request first; its listener later replaces this loading
                        // message with the results or a retry prompt.
                        queryRandomApp();
                        usingLayout.setVisibility(View.GONE);
                        messageTxt.setVisibility(View.VISIBLE);
                        messageTxt.setText("正在搜索外星人");
                        messageTxt.setCompoundDrawables(loadingDrawable, null, null, null);
                        // Assumes the layout's drawable is Animatable; the cast throws
                        // ClassCastException otherwise.
                        Animatable ra = (Animatable) loadingDrawable;
                        ra.start();
                    }

                });

            }
        });

        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        resultLayout.setVisibility(View.GONE);
        resultImg1 = (ImageView) findViewById(R.id.result_img1);
        resultImg2 = (ImageView) findViewById(R.id.result_img2);
        resultImg3 = (ImageView) findViewById(R.id.result_img3);
        resultImg1.setOnClickListener(this);
        resultImg2.setOnClickListener(this);
        resultImg3.setOnClickListener(this);
        xinxin1 = (ImageView) findViewById(R.id.result_xinxin1);
        xinxin2 = (ImageView) findViewById(R.id.result_xinxin2);
        xinxin3 = (ImageView) findViewById(R.id.result_xinxin3);

        usingCountTxt = (TextView) findViewById(R.id.using_count);
        usingLayout = (LinearLayout) findViewById(R.id.using_layout);

        shakeLiuxin = (ImageView) findViewById(R.id.shake_liuxin);
        // Moves diagonally from one view width right and one height up to three widths left and
        // three heights down, over 500 ms. Fill-after keeps the meteor at the end point until
        // onStop clears the animation.
        liuxinTranslate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, -3f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 3f);
        liuxinTranslate.setDuration(500);
        liuxinTranslate.setFillAfter(true);

        messageTxt = (TextView) findViewById(R.id.message_txt);
        messageTxt.setVisibility(View.GONE);
        // Read here before any setCompoundDrawables call clears the slot.
        loadingDrawable = messageTxt.getCompoundDrawables()[0];
    }

    /**
     * DoOneShakeHandler turns the response into the result attach. A null attach or an exception
     * turns shake detection back on and shows the retry text instead of results.
     */
    private void queryRandomApp() {
        new HttpFuture.Builder(this, "POST")
                .setUrl("http://203.0.113.1:8080/wanku/client_api.htm")
                .setHandler(DoOneShakeHandler.class)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        Object attach = result.getAttach();
                        if (attach == null) {
                            shakeView.registerListener();
                            messageTxt.setVisibility(View.VISIBLE);
                            messageTxt.setText("摇累了，加点油，继续");
                            messageTxt.setCompoundDrawables(null, null, null, null);
                        } else {
                            // Reads indexes 0 to 2, so a non-null list needs at least three
                            // entries, or get throws IndexOutOfBoundsException.
                            List<ShakeResult> list = (List<ShakeResult>) attach;
                            ShakeResult r = list.get(0);
                            // The tag is what onClick reads to decide where a tap goes.
                            resultImg1.setTag(r);
                            ImageLoaders.getInstance().displayDropsRoundImage(resultImg1, list.get(0).icon, R.drawable.shake_default_bg);
                            // Types 2 and 6 open an app or a wallpaper in onClick, so they hide
                            // the star badge; any other type shows it.
                            if (r.type == 2 || r.type == 6) {
                                xinxin1.setVisibility(View.GONE);
                            } else {
                                xinxin1.setVisibility(View.VISIBLE);
                            }

                            r = list.get(1);
                            resultImg2.setTag(r);
                            ImageLoaders.getInstance().displayDropsRoundImage(resultImg2, list.get(1).icon, R.drawable.shake_default_bg);
                            if (r.type == 2 || r.type == 6) {
                                xinxin2.setVisibility(View.GONE);
                            } else {
                                xinxin2.setVisibility(View.VISIBLE);
                            }

                            r = list.get(2);
                            resultImg3.setTag(r);
                            ImageLoaders.getInstance().displayDropsRoundImage(resultImg3, list.get(2).icon, R.drawable.shake_default_bg);
                            if (r.type == 2 || r.type == 6) {
                                xinxin3.setVisibility(View.GONE);
                            } else {
                                xinxin3.setVisibility(View.VISIBLE);
                            }

                            foundAnims();
                            Animatable ra = (Animatable) loadingDrawable;
                            ra.stop();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        // Same recovery as a null attach, and it also stops the loading animation.
                        shakeView.registerListener();
                        messageTxt.setVisibility(View.VISIBLE);
                        messageTxt.setText("摇累了，加点油，继续");
                        messageTxt.setCompoundDrawables(null, null, null, null);
                        Animatable ra = (Animatable) loadingDrawable;
                        ra.stop();
                    }

                }).execute();
    }

    /**
     * Shows the count only when the handler returns a non-null attach, fading usingLayout from
     * alpha 0 to 1 over 500 ms. Otherwise the layout keeps the INVISIBLE state that initData gave
     * it.
     */
    private void queryUsingCount() {
        new HttpFuture.Builder(this, "POST")
                .setUrl("http://203.0.113.1:8080/wanku/client_api.htm")
                .setHandler(GetShakeUserCountHandler.class)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        Object attach = result.getAttach();
                        if (attach != null) {
                            usingCountTxt.setText(attach.toString());
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                            alphaAnimation.setDuration(500);
                            usingLayout.setVisibility(View.VISIBLE);
                            usingLayout.startAnimation(alphaAnimation);
                        }
                    }
                }).execute();
    }

    private void initData() {
        // INVISIBLE, not GONE, so the layout keeps its space before the count arrives.
        usingLayout.setVisibility(View.INVISIBLE);
        queryUsingCount();
        shakeLiuxin.setVisibility(View.GONE);

        new Thread(new Runnable() {
            Random random = new Random();

            @Override
            public void run() {
                sleep();
                // Ends only when isFinishing is true. Before that it keeps waking up, and while
                // isStop is set it only sleeps again.
                while (!isFinishing()) {
                    if (isStop) {
                    } else {
                        doAnimation();
                    }
                    sleep();
                }
            }

            private void sleep() {
                // Gives 500 to 8499 ms; for example, Math.random() returning 0.25 gives 2000 + 500
                // = 2500 ms.
                int sleepTime = (int) (Math.random() * 8000) + 500;
                try {
                    long time = sleepTime;
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the current wait short; the loop keeps going.
                    e.printStackTrace();
                }
            }

            private void doAnimation() {
                // Picks a top margin in the upper 60% of the screen; for example, a screenHeight
                // of 1920 gives a bound of 1152, so the margin is 0 to 1151. nextInt throws if the
                // bound comes out as 0, so screenHeight must be at least 2.
                final int randomHeight = random.nextInt((int) (ScreenUtil.screenHeight * 0.6));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shakeLiuxin.setVisibility(View.VISIBLE);
                        // The cast requires shakeLiuxin's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) shakeLiuxin.getLayoutParams();
                        p.topMargin = randomHeight;
                        shakeLiuxin.setLayoutParams(p);
                        shakeLiuxin.startAnimation(liuxinTranslate);
                    }
                });
            }
        }).start();
    }

    private void setListener() {
        mReturn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with unRegisterListener in onStop, so shakes are only detected while the screen is
        // visible.
        shakeView.registerListener();
        isStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shakeView.unRegisterListener();
        // clearAnimation drops the fill-after end state. Hiding the meteor keeps a stale one from
        // showing on return.
        shakeLiuxin.clearAnimation();
        shakeLiuxin.setVisibility(View.GONE);
        isStop = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when initView never assigned the view.
        if (shakeView != null) {
            shakeView.unRegisterListener();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_return_imgview:
                finish();

                break;
            case R.id.result_img1:
            case R.id.result_img2:
            case R.id.result_img3:
                // The tag is null until a query succeeds, so taps before then do nothing.
                ShakeResult appInfo = (ShakeResult) v.getTag();
                if (appInfo != null) {
                    // Types 1, 3, 4 and 5 open a web page, 2 opens the app detail screen and 6 the
                    // wallpaper screen; other values are ignored.
                    switch (appInfo.type) {
                        case 1:
                            startWeb(appInfo, appInfo.name);
                            break;
                        case 2:
                            startApp(appInfo);
                            break;
                        case 3:
                            startWeb(appInfo, appInfo.name);
                            break;
                        case 4:
                            startWeb(appInfo, appInfo.name);
                            break;
                        case 5:
                            startWeb(appInfo, appInfo.name);
                            break;
                        case 6:
                            startWallpaper(appInfo);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void startApp(ShakeResult appInfo) {
        // appId + "" turns the id into the string that getAppDetial takes.
        Intent intent = LenjoyIntentMgr.getAppDetial(getApplicationContext(), appInfo.appId + "", appInfo.webUrl, 0, 0, 0);
        startActivity(intent);
    }

    private void startWeb(ShakeResult appInfo, String title) {
        // Adds the account as a phone parameter, and then the device model, but only when the
        // account is not empty. The model is never added without the phone.
        String tel = SharedStatic.user.getString("account");
        String model = android.os.Build.MODEL;
        String url = appInfo.webUrl;

        if (Util.isNotEmpty(tel)) {
            // Joins with & when the URL already has a query, otherwise with ?. For example, webUrl
            // "p", account "123" and model "X Y" give "p?phone=123&model=X%20Y".
            url += (url != null && url.contains("?") ? "&" : "?") + "phone=" + Uri.encode(tel);
            if (Util.isNotEmpty(model)) {
                url += "&model=" + Uri.encode(model);
            }
        }
        Intent intent = LenjoyIntentMgr.getWebPushIntent(this, title, url, "", "", "", "");
        startActivity(intent);
    }

    private void startWallpaper(ShakeResult appInfo) {
        // WallpaperDetailActivity gets a one-item list that carries only the id.
        ArrayList<WallPaperInfo> wallPapers = new ArrayList<WallPaperInfo>();
        WallPaperInfo wallPaperInfo = new WallPaperInfo();
        wallPaperInfo.id = appInfo.appId;
        wallPapers.add(wallPaperInfo);

        Intent intent = new Intent(this, WallpaperDetailActivity.class);
        intent.putParcelableArrayListExtra("wallPapers", wallPapers);
        startActivity(intent);
    }

    private void foundAnims() {
        usingLayout.setVisibility(View.GONE);
        // Clears the loading drawable from the message; the caller stops its animation just after
        // this returns.
        messageTxt.setCompoundDrawables(null, null, null, null);
        messageTxt.setText("发现三个神秘物种，抓住他们");
        messageTxt.setVisibility(View.VISIBLE);

        resultLayout.setVisibility(View.VISIBLE);

        AnimationSet animup = new AnimationSet(true);
        // Drops the result row in from three of its own heights above, while the scale grows it
        // from 10% to full size, pinned at its top centre, over the same 400 ms.
        TranslateAnimation foundAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -3f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        foundAnimation.setDuration(400);
        animup.addAnimation(foundAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setDuration(400);
        animup.addAnimation(scaleAnimation);

        resultLayout.startAnimation(animup);
        // Turns shake detection back on once the results show, so the user can shake again for a
        // new set.
        shakeView.registerListener();
    }
}
