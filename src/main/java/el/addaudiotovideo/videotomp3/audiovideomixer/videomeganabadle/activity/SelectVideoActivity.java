/*
 * Queries the media store for every external video's path, name, size and duration, ordered by
 * date added with the newest first, and wraps each row in an AudioItem. A custom adapter reuses
 * the audio row layout with its play button hidden and fills in name, duration and size. A tap
 * passes the chosen item's file path to AddAudioInVideo as the "song" extra.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.AudioItem;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.CursorUtils;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.SelectAudio;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.tovideo.AddAudioInVideo;

import java.util.ArrayList;

/**
 * Lists the device's videos newest first. A tap opens AddAudioInVideo with the video's path under
 * "song".
 */
public class SelectVideoActivity extends AppCompatActivity {
    /**
     * Holds the items in query order; row positions in the list index straight into it.
     */
    ArrayList<AudioItem> videoItems = new ArrayList<>();

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_selectaudio);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.select_video);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // The projection uses the raw media store column names for the file path, display name,
        // size and duration; "date_added DESC" puts the most recently added video first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "_size", "duration"}, null, null, "date_added DESC");
        while (cursor.moveToNext()) {
            // Size is turned into text by SelectAudio.formatFileSize and duration by
            // CursorUtils.getFormattedColumn, so the item stores ready-made strings rather than
            // numbers.
            String size = SelectAudio.formatFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("_size")), true);
            // The last three AudioItem arguments are the same constants for every video.
            videoItems.add(new AudioItem(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")), cursor.getString(cursor.getColumnIndexOrThrow("_data")), CursorUtils.getFormattedColumn(cursor, "duration"), size, 0, false, null));
        }
        // Safe to close here because the adapter reads only the AudioItem list from now on.
        cursor.close();
        ListView videoList = (ListView) findViewById(R.id.listview);
        videoList.setAdapter(new ArrayAdapter<AudioItem>(this, R.layout.row_audio, videoItems) {
            public View getView(int i, View view, ViewGroup viewGroup) {
                // The play button is hidden only when a row is first inflated; recycled rows
                // already have it gone, so only their texts need refreshing.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.row_audio, viewGroup, false);
                    view.findViewById(R.id.imgbtn_play).setVisibility(View.GONE);
                }
                ((TextView) view.findViewById(R.id.tv_videoName)).setText(getItem(i).getTitle());
                ((TextView) view.findViewById(R.id.fileduration)).setText("Time : " + getItem(i).getDuration());
                ((TextView) view.findViewById(R.id.filesize)).setText("Size : " + getItem(i).getSize());
                return view;
            }
        });
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Intent intent = new Intent(SelectVideoActivity.this, AddAudioInVideo.class);
                // The position indexes videoItems, which is the adapter's own backing list, so row
                // and item always agree.
                intent.putExtra("song", videoItems.get(i).getPath());
                startActivity(intent);
            }
        });
    }
}
