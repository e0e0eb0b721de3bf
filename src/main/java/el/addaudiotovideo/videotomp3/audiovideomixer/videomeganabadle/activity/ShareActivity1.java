/*
 * Plays a mix in a VideoView that starts at once, and offers it to other apps through a share
 * chooser. The path comes from the "song" extra, as MyCreationActivity sends it, or falls back to
 * MixSettings.outputPath when there is no extra. onClickShare reads the same field, so it shares
 * exactly what is playing.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;
import mixer.MixSettings;

import java.io.File;

/**
 * Plays a mix, the "song" extra or else the last one written, and shares it. Done returns
 * RESULT_OK, which closes the slicing screen that opened this one.
 */
public class ShareActivity1 extends AppCompatActivity {
    String path;

    public void onClickDone(View view) {
        setResult(RESULT_OK);
        finish();
    }

    public void onClickShare(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The file is sent as a content URI from the FileProvider registered under the package
        // name plus ".provider", with read permission granted to the receiving app, rather than as
        // a raw file path.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Video using"));
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share);
        path = getIntent().getStringExtra("song");
        if (path == null) {
            path = MixSettings.outputPath;
        }
        VideoView videoView = (VideoView) findViewById(R.id.videoView1);
        videoView.setVideoPath(path);
        videoView.start();
    }
}
