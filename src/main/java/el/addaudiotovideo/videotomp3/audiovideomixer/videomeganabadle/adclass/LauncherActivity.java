/*
 * Reads the ad ids from string resources into a static AdSettings, starts StartActivity and
 * finishes itself, so Back never returns to this screen.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;

/**
 * Launcher screen. Fills the shared ad settings that every later screen reads, opens the home
 * screen and closes.
 */
public class LauncherActivity extends AppCompatActivity {
    /**
     * Static and null until this screen's onCreate runs; MyApplication's ad loaders dereference
     * it, so this screen must have been created earlier in the same process.
     */
    public static AdSettings adSettings;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        adSettings = new AdSettings(getString(R.string.admob_inter), getString(R.string.admob_banner), getString(R.string.fb_inter), getString(R.string.fb_native), getString(R.string.moreapp));
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
