/*
 * Two button handlers choose between closing just this screen, which reveals the one beneath it,
 * and finishing every activity in the task.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;

/**
 * Exit screen opened by Back on the home screen. Yes closes the app, no goes back home.
 */
public class FinishActivity extends AppCompatActivity {

    public void onClickNo(View view) {
        finish();
    }

    public void onClickYes(View view) {
        // finishAffinity closes this screen and all activities below it with the same affinity,
        // not just this one.
        finishAffinity();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_finish);
    }
}
