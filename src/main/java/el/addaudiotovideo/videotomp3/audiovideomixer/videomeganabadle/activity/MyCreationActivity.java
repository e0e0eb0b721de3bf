/*
 * Builds a list of every file in the app's output folder on external storage and shows only their
 * names, sorted by last-modified time with the newest on top. The mixes list and the adapter's
 * names list are filled in the same order. So a tapped row index picks the matching File, whose
 * absolute path goes to ShareActivity1 as the "song" extra.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the mixes in the output folder newest first. A tap opens one on ShareActivity1.
 */
public class MyCreationActivity extends AppCompatActivity {
    /**
     * Kept as a field so the click listener can map a row position back to its file after onCreate
     * has returned.
     */
    ArrayList<File> mixes = new ArrayList<>();

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_selectaudio);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.my_creation);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // The folder MixAudioTask writes to; a missing folder lists nothing.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getResources().getString(R.string.folder_name)).listFiles();
        if (files != null) {
            mixes.addAll(Arrays.asList(files));
        }
        // Compares b before a so later times come first: files modified at 200 and 100 sort as
        // 200, 100. Files with equal times keep their listing order, since Collections.sort is
        // stable.
        Collections.sort(mixes, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (File mix : mixes) {
            names.add(mix.getName());
        }
        ListView mixList = (ListView) findViewById(R.id.listview);
        mixList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        mixList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Intent intent = new Intent(MyCreationActivity.this, ShareActivity1.class);
                // Row i matches mixes.get(i) only because names was built from mixes after
                // sorting; sorting one list without the other would open the wrong file.
                intent.putExtra("song", mixes.get(i).getAbsolutePath());
                startActivity(intent);
            }
        });
    }
}
