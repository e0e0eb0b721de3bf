/*
 * Displays the fixed activity_policy layout and holds no logic of its own.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;

/**
 * Shows the privacy policy text.
 */
public class PolicyActivity extends AppCompatActivity {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_policy);
    }
}
