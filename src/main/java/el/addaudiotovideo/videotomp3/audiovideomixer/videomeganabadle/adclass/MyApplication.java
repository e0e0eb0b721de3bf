/*
 * Keeps process-wide static state, plus two helpers that build a banner view, add it to the
 * caller's frame and start loading it. Both helpers read LauncherActivity.adSettings, so they must
 * run after the launcher has filled it.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

/**
 * Holds the audio chosen in SelectAudio (audioSelectState 1 once one is chosen) and places the
 * banner ads.
 */
public class MyApplication extends Application {
    /**
     * Stays 0 until set; once it is 1, audioName and audioPath hold the chosen audio.
     */
    public static int audioSelectState;
    public static String audioName;
    public static String audioPath;

    public static void loadFbNative(Activity activity, FrameLayout frame) {
        // Sized as a 250-high rectangle; the view is added to the frame before loading, so it
        // appears there once filled.
        AdView adView = new AdView(activity, LauncherActivity.adSettings.getFbNative(), AdSize.RECTANGLE_HEIGHT_250);
        frame.addView(adView);
        adView.loadAd();
    }

    public static void loadAdMobBanner(Activity activity, FrameLayout frame) {
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
        adView.setAdUnitId(LauncherActivity.adSettings.getAdMobBanner());
        frame.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
