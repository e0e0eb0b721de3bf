/*
 * Audio picker screen. onCreate prepares the shared image loader and starts AudioLoadTask, which
 * shows a blocking dialog and reads every external audio track from the media store into
 * audioItems on a background thread. Back on the UI thread, the task hands that list to
 * AudioListAdapter. A row tap returns through chooseAudio, which stores the chosen title and path
 * in static fields of MyApplication and closes with RESULT_OK. The done button also returns
 * RESULT_OK without touching those fields, while the back arrow finishes with no result set.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass.MyApplication;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SelectAudio extends Activity {
    ArrayList<AudioItem> audioItems;
    ImageView backButton;
    ImageView doneButton;
    ListView audioList;
    ImageLoader imageLoader;
    TextView titleView;
    Typeface typeface;

    // human-readable size, SI units (1000) or binary units (1024)
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // The exponent is the whole number of unit powers in bytes, and it picks the prefix
        // letter. With si true, 1,500,000 gives exponent 2, prefix M and "1.5 MB"; with si false,
        // 2048 gives "2.0 KiB"; anything under the unit, such as 999, prints as "999 B". The
        // number uses the default locale, so the decimal mark may be a comma.
        int exponent = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exponent - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exponent), prefix);
    }

    /**
     * Configures the ImageLoader singleton with a weak memory cache and default options of RGB_565
     * bitmaps faded in over 400 ms; the adapter passes its own options for each image. It must run
     * before the adapter is built, since the adapter receives this imageLoader.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * audioSelectState 1 signals that a choice was made. If reading the item throws, for example
     * on an index out of range, the exception is swallowed and the screen stays open.
     */
    public void chooseAudio(int i) {
        try {
            MyApplication.audioSelectState = 1;
            MyApplication.audioName = audioItems.get(i).getTitle();
            MyApplication.audioPath = audioItems.get(i).getPath();
            setResult(RESULT_OK);
            finish();
        } catch (Exception unused) {
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_selectaudio);
        MyApplication.loadAdMobBanner(this, (FrameLayout) findViewById(R.id.adMobView));
        // Created before the task starts because the background query appends to this list.
        audioItems = new ArrayList<>();
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setTypeface(typeface);
        doneButton = (ImageView) findViewById(R.id.btn_done);
        backButton = (ImageView) findViewById(R.id.btn_back);
        initImageLoader();
        audioList = (ListView) findViewById(R.id.listview);
        new AudioLoadTask().execute(new Void[0]);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Raw AsyncTask whose doInBackground and onPostExecute only forward, with casts, to queryAudio
     * and populateList, so queryAudio runs off the UI thread and populateList runs on it.
     */
    class AudioLoadTask extends AsyncTask {
        Cursor cursor = null;
        ProgressDialog loadingDialog = null;

        AudioLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = new ProgressDialog(SelectAudio.this);
            loadingDialog.setMessage("Loading Audio...");
            // Not cancelable, so the user waits until populateList dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        protected Boolean queryAudio(Void... voids) {
            getResources().getString(R.string.folder_name);
            // Pulls eight columns for all external audio, newest first by date_added; an empty
            // result skips the loop and leaves the list empty.
            cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added", "album", "album_id"}, null, null, "date_added DESC");
            if (cursor.moveToFirst()) {
                do {
                    Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CursorUtils.getAudioId(cursor));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    long durationMs = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                    // Minutes are not wrapped at 60: 3,725,000 ms gives 62 minutes and 3725 - 3720
                    // = 5 seconds, so "62:05".
                    String durationText = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(durationMs), TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));
                    // The size column is read as an int and formatted with SI units, so 4,200,000
                    // bytes gives "4.2 MB".
                    String sizeText = formatFileSize(cursor.getInt(cursor.getColumnIndexOrThrow("_size")), true);
                    Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
                    // Every item starts unselected, with position 0.
                    audioItems.add(new AudioItem(displayName, path, durationText, sizeText, 0, false, albumId));
                } while (cursor.moveToNext());
            }
            return true;
        }

        /**
         * The result is always true and is not read here. Dismisses the dialog if it is showing,
         * then builds the adapter from the filled list.
         */
        protected void populateList(Boolean result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            audioList.setAdapter(new AudioListAdapter(SelectAudio.this, audioItems, imageLoader));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryAudio((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            populateList((Boolean) result);
        }
    }
}
