/*
 * Robolectric tests for the launcher activity: setup pins the time zone and clock, plants an aged
 * cache file, then launches whatever activity the launcher intent names. The tests check the
 * splash and spinner at start, the clock-stamped page load, how page finish and link clicks are
 * handled, and cache pruning by file age.
 */
package com.brameren.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import java.io.File;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrameRenActivityTest {
    File cache = RuntimeEnvironment.getApplication().getCacheDir();
    File stale = new File(cache, "sub/stale");
    Activity activity;
    View splash, spinner;
    WebView webView;

    /**
     * Creates any missing parent directories and an empty file, then backdates its modification
     * time by ageMillis from the current time.
     */
    static File file(File file, long ageMillis) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    @Before
    public void launch() throws Exception {
        // UTC keeps the clock stamp in the loaded page's query string the same on any host time
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(1767323045000L);
        // The file is planted before launch, so prunesCacheFilesOlderThanDays can check that
        // startup already pruned it.
        file(stale, 60000);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brameren.app");
        // Resolving the class from the launcher intent means the manifest's launcher entry must
        // point at BrameRenActivity, which the first test asserts.
        activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        splash = activity.findViewById(R.id.splash);
        spinner = activity.findViewById(R.id.spinner);
        webView = activity.findViewById(R.id.webview);
    }

    @Test
    public void startShowsSplashAndRunningSpinner() {
        assertTrue(activity instanceof BrameRenActivity);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(spinner.getAnimation() instanceof RotateAnimation);
        // The rotation must still be running, not just attached.
        assertFalse(spinner.getAnimation().hasEnded());
    }

    @Test
    public void loadsPlayerPageStampedWithClock() {
        assertEquals("https://remote-player.example?ew=20260102030405", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
    }

    @Test
    public void pageFinishedHidesSplashAndSpinner() {
        webView.getWebViewClient().onPageFinished(webView, "http://remote-player.example");
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
        // Finishing the page clears the animation as well as hiding both views.
        assertNull(spinner.getAnimation());
    }

    @Test
    public void linkLoadsInSameWebView() {
        // Returning true with the URL reloaded here shows links stay in this WebView.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://remote-player.example/next"));
        assertEquals("http://remote-player.example/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void prunesCacheFilesOlderThanDays() throws Exception {
        assertFalse(stale.exists());
        // Two days old against a one-day limit, so it must go, while the zero-age file stays.
        File old = file(new File(cache, "a/b/old"), 2 * 24 * 3600000L);
        File fresh = file(new File(cache, "a/fresh"), 0);
        BrameRenActivity.pruneCache(activity, 1);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        // A missing directory yields a count of zero even with a zero-day limit.
        assertEquals(0, BrameRenActivity.pruneDirectory(new File(cache, "missing"), 0));
    }
}
