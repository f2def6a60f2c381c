/*
 * On creation, this activity empties the app's cache directory, shows a splash image with a
 * spinning indicator, and loads a remote page into a WebView that has JavaScript on and caching
 * off. pruneCache logs the run and hands the cache directory to pruneDirectory, which walks it
 * recursively. TubeWebViewClient hides the splash and spinner when the page finishes, so both
 * views must be assigned before loading starts.
 */
package com.brameren.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;

public class BrameRenActivity extends Activity {

    WebView webView;
    ImageView splashView;
    ImageView spinnerView;

    /**
     * Recurses into a subdirectory before testing the subdirectory itself, so it is emptied before
     * its own delete is tried. Returns how many files and directories were actually removed; any
     * exception ends the walk and returns the count so far.
     */
    static int pruneDirectory(File dir, int daysCache) {
        int deleted = 0;
        try {
            if (dir != null && dir.isDirectory()) {

                File[] children = dir.listFiles();
                for (File child : children) {
                    boolean deleteFile = false;
                    if (child.isDirectory()) {
                        deleted += pruneDirectory(child, daysCache);
                    }
                    // The cutoff is now minus daysCache days. With 0, the cutoff is the current
                    // time, so nearly every entry qualifies.
                    if (child.lastModified() < new Date().getTime() - daysCache
                            * DateUtils.DAY_IN_MILLIS) {
                        deleteFile = true;
                    }
                    if (deleteFile && child.delete()) {
                        deleted++;
                    }

                }
            }
        } catch (Exception ex) {
            Log.e("BrameRen", String.format(
                    "Failed to clean the cache, error %s", ex.getMessage()));
        }
        return deleted;
    }

    public static void pruneCache(Context context, int daysCache) {

            Log.i("BrameRen",
                    String.format(
                            "Starting cache prune, deleting files older than %d days",
                            daysCache));
            File dir = context.getCacheDir();
            int deleted = pruneDirectory(dir, daysCache);
            Log.i("BrameRen", String.format(
                    "Cache pruning completed, %d files deleted", deleted));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brameren);
        pruneCache(this, 0); // delete all files in app cache
        this.splashView = findViewById(R.id.splash);
        // Turns 0 to 350 degrees about the view's centre every 700 ms at constant speed, repeating
        // without end.
        RotateAnimation r = new RotateAnimation(0f, 350f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        r.setInterpolator(new LinearInterpolator());
        r.setRepeatCount(Animation.INFINITE);
        r.setDuration(700);
        this.spinnerView = findViewById(R.id.spinner);

        spinnerView.startAnimation(r);

        this.webView = findViewById(R.id.webview);

        // The client reads splashView and spinnerView, which are assigned above.
        webView.setWebViewClient(new TubeWebViewClient(this));
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        try {
            // Looked up by reflection, so a missing method is caught and ignored, and DOM storage
            // keeps its default.
            Method enableLocalStorage = webSettings.getClass().getMethod("setDomStorageEnabled",
                    boolean.class);
            enableLocalStorage.invoke(webSettings, true);
        } catch (Exception e) {
        }

        Time now = new Time();
        now.setToNow();

        // Appends the local time as a 14-digit year-to-second string, so each launch requests a
        // different URL.
        webView.loadUrl("https://remote-player.example?ew=" + now.format("%Y%m%d%H%M%S"));

    }
}
