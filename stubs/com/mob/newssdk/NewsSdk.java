/*
 * Stand-in for the news service SDK (not served; a news service is not rebuilt here): a list of a few
 * news items whose article page shows the configured countdown view with its layout params, tells the
 * listener that reading started, counts down what startCountdown asks on the main looper, then rewards.
 */
package com.mob.newssdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.webkit.WebView;

import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;

/**
 * configReadingCountdown has to run before an article opens, because articleView builds the stored
 * view class through its Context constructor (a missing class ends in IllegalStateException) and
 * calls the stored listener. A list tap replaces the activity's content with an article. Its start
 * handler ignores mode and posts a main-looper task that, once a second, shows the seconds left on
 * a countdown view implementing ReadingCountdownView. It runs seconds+1 ticks (5 shows 5 down to
 * 0), then passes the reward to onReward and logs the result the listener sets.
 */
public class NewsSdk {
    private static final NewsSdk INSTANCE = new NewsSdk();
    private static final String[] TITLES = {"新闻一", "新闻二", "新闻三", "新闻四"};
    private AdConfig config;
    private String userId;
    private Class<? extends View> countdownClass;
    private FrameLayout.LayoutParams countdownParams;
    private ReadingCountdownListener listener;

    /**
     * Implemented by a countdown view that shows the seconds left.
     */
    public interface ReadingCountdownView {
        void onCountdown(int secondsLeft);
    }

    public interface ReadingCountdownHandler {
        void startCountdown(int seconds, int mode, Object reward);
    }

    public interface ReadingRewardHandler {
        void setRewardResult(boolean success, Object reward);
    }

    public interface ReadingCountdownListener {
        void onReadingStart(ReadingCountdownHandler handler, String newsId, String newsUrl, int position);

        void onReadingEnd(String newsId, String newsUrl, int position);

        void onReadingPause(String newsId, String newsUrl, int position);

        void onReward(ReadingRewardHandler handler, String newsId, String newsUrl, int position, Object reward);

        void onReadingResume(ReadingCountdownHandler handler, String newsId, String newsUrl, int position);
    }

    public static NewsSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config, AdSdk.InitListener listener) {
        this.config = config;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void configReadingCountdown(Class<? extends View> viewClass, FrameLayout.LayoutParams params, ReadingCountdownListener listener) {
        this.countdownClass = viewClass;
        this.countdownParams = params;
        this.listener = listener;
    }

    /**
     * The news list; a tap opens the item's article in the activity.
     */
    public View newsListView(final Activity activity) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, TITLES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.setContentView(articleView(activity, "news" + position, "http://news.example/article/" + position, position));
            }
        });
        return list;
    }

    /**
     * An article page with the reading countdown over it.
     */
    public View articleView(Context context, final String newsId, final String newsUrl, final int position) {
        FrameLayout page = new FrameLayout(context);
        WebView web = new WebView(context);
        web.loadUrl(newsUrl);
        page.addView(web);
        final View countdown;
        try {
            countdown = countdownClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("countdown view " + countdownClass, e);
        }
        page.addView(countdown, countdownParams);
        listener.onReadingStart(new ReadingCountdownHandler() {
            @Override
            public void startCountdown(final int seconds, int mode, final Object reward) {
                final Handler main = new Handler(Looper.getMainLooper());
                main.post(new Runnable() {
                    int left = seconds;

                    @Override
                    public void run() {
                        if (countdown instanceof ReadingCountdownView) {
                            ((ReadingCountdownView) countdown).onCountdown(left);
                        }
                        if (left-- > 0) {
                            main.postDelayed(this, 1000);
                        } else {
                            listener.onReward(new ReadingRewardHandler() {
                                @Override
                                public void setRewardResult(boolean success, Object reward) {
                                    Log.i("NewsSdk", "reward " + reward + (success ? " given" : " refused"));
                                }
                            }, newsId, newsUrl, position, reward);
                        }
                    }
                });
            }
        }, newsId, newsUrl, position);
        return page;
    }
}
