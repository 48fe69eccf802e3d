/*
 * Robolectric tests that call the JS bridge's openad and setadlogin on a MainActivity started by
 * AppHost. They follow the activity each call launches and check the javascript: URL the main
 * WebView last loaded, which is how rewards reach the page as cb(...) calls. Countdowns are driven
 * by advancing the main looper's clock.
 */
package com.e5e.zfyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.e5e.widget.CountdownView;
import com.mob.adsdk.AdSdk;
import com.mob.newssdk.NewsSdk;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reward video, news and task reading rewards, ad login. */
@RunWith(RobolectricTestRunner.class)
public class AdNewsTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets a freshly started
     * MainActivity.
     */
    private final MainActivity activity = AppHost.start();

    private Intent started(Class<?> type) {
        // Takes the oldest started intent not yet consumed. Checking the class name verifies which
        // activity openad chose; if none was started, this throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Page layouts wrap their content in a FrameLayout, with the countdown view as the second
     * child.
     */
    private static FrameLayout page(android.app.Activity a) {
        return (FrameLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The countdown posts each second after the last, so the clock moves a second at a time. */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void rewardVideoReportsToThePage() {
        // Type "1" opens the reward video. "cb" is the JavaScript function that receives the
        // result.
        AppHost.bridge(activity).openad("1", "cb", "", "0");
        rewardvideo video = Robolectric.buildActivity(rewardvideo.class, started(rewardvideo.class)).setup().get();
        // Drains the looper so the ad's reward callback is delivered before the assertion.
        AppHost.idle();
        assertEquals("javascript:cb({'open':'1','status':'1'})", AppHost.lastUrl(activity));
        assertTrue(video.isFinishing());
    }

    @Test
    public void newsArticleCountdownEndsInReward() {
        // Type "2" opens the news list. The last argument "3" is where the countdown starts, as
        // the next assertions show.
        AppHost.bridge(activity).openad("2", "cb", "5", "3");
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, started(NewsListActivity.class)).setup().get();
        ListView list = (ListView) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
        // Taps the second item, one of those that count down.
        shadowOf(list).performItemClick(1);
        CountdownView countdown = (CountdownView) page(news).getChildAt(1);
        // The countdown sits 8 dp above the bottom, compared in pixels with a 1 px tolerance for
        // rounding; at density 2 that is 16 px.
        assertEquals(activity.getResources().getDisplayMetrics().density * 8,
                ((FrameLayout.LayoutParams) countdown.getLayoutParams()).bottomMargin, 1);
        AppHost.idle();
        assertEquals("3s", countdown.getText().toString());
        seconds(2);
        assertEquals("1s", countdown.getText().toString());
        // No reward yet: the last load is still the https article page, not a javascript: call.
        assertTrue(AppHost.lastUrl(activity).startsWith("https:"));
        seconds(1);
        // The reward passes the article's URL and id as JSON strings, with slashes escaped.
        assertEquals("javascript:cb({'open':'2','status':'1','newsurl':\"http:\\/\\/news.example\\/article\\/1\",'newid':\"news1\"})",
                AppHost.lastUrl(activity));
    }

    @Test
    public void onlySecondAndThirdNewsItemsCountDown() {
        AppHost.bridge(activity).openad("2", "cb", "5", "1");
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, started(NewsListActivity.class)).setup().get();
        // Index 0, the first item, has no countdown: after 5 seconds the text is still empty and
        // no callback has been loaded.
        shadowOf((ListView) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        seconds(5);
        assertEquals("", ((CountdownView) page(news).getChildAt(1)).getText().toString());
        assertTrue(AppHost.lastUrl(activity).startsWith("https:"));
    }

    @Test
    public void taskPageRewardsAfterReading() {
        // Type "3" opens the task page, and the third argument is its URL.
        AppHost.bridge(activity).openad("3", "cb", "http://app.example/task", "0");
        Intent intent = started(TaskActivity.class);
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        // The task URL loads in the WebView that is the page's first child.
        assertEquals("http://app.example/task", shadowOf((android.webkit.WebView) page(task).getChildAt(0)).getLastLoadedUrl());
        seconds(10);
        // The task page reports with open '2', like a news article, with newid "task".
        assertEquals("javascript:cb({'open':'2','status':'1','newsurl':\"http:\\/\\/app.example\\/task\",'newid':\"task\"})",
                AppHost.lastUrl(activity));
    }

    @Test
    public void adLoginSetsAndClearsTheUserId() {
        // "42" sets the user id on both SDKs, and "0" clears both to null.
        AppHost.bridge(activity).setadlogin("42");
        assertEquals("42", AdSdk.getInstance().getUserId());
        assertEquals("42", NewsSdk.getInstance().getUserId());
        AppHost.bridge(activity).setadlogin("0");
        assertNull(AdSdk.getInstance().getUserId());
        assertNull(NewsSdk.getInstance().getUserId());
    }
}
