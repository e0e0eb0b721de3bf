/*
 * Robolectric test helpers that stand in for a device. putMedia copies fixture files to emulated
 * storage and registers a media store provider whose rows also tell ShadowMediaPlayer each file's
 * length. launch, follow and openSlicer walk the real screens by reading each started intent and
 * building the next activity from it. prepareVideo, openAudioPicker, returnTo and drag stand in
 * for the player, the user and the system. Media and permissions must be set up before launch,
 * because the screens read them while being created.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass.LauncherActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass.StartActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity.SelectVideoActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.AudioItem;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.SelectAudio;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.tovideo.AddAudioInVideo;
import mediastore.MediaStoreProvider;

/**
 * The part a device plays: media files on its storage with the media store and media player over
 * them, a launcher, granted permissions, and following the screens the app opens.
 */
public class AppHost {
    /**
     * Default fixture folder, relative to the project root where the tests run.
     */
    public static final File MEDIA = new File("src/test/resources/media");

    /**
     * Copies the files of dir onto the emulated storage, keeping their times, and registers the
     * media store over them; the media player learns each file's length from it.
     */
    public static void putMedia(File dir) throws Exception {
        // Copies only the top level of dir; COPY_ATTRIBUTES keeps the modified times that the
        // time-sorted lists read.
        for (File file : dir.listFiles()) {
            Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), file.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
        }
        // Registered under the authority "media", which MediaStore URIs use, so the app's queries
        // reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (android.net.Uri table : new android.net.Uri[]{MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{"_data", "duration"}, null, null, null);
            while (cursor.moveToNext()) {
                // Column 1 is the duration in ms; the 0 is the preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cursor.getString(0)), new ShadowMediaPlayer.MediaInfo(cursor.getInt(1), 0));
            }
            cursor.close();
        }
    }

    public static String stored(String name) {
        // The path putMedia gives a file of that name, for comparing against paths the app
        // reports.
        return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Starts the launcher screen as a launcher does and follows it to the screen it opens.
     */
    public static StartActivity launch() {
        // Each test is a new run with new storage folders, but FileProvider keeps the folders of the
        // first run it served in a static cache.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test here rather than letting it run with the old folders.
            throw new AssertionError(e);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, so LauncherActivity has filled the ad settings and
        // started StartActivity before follow reads the intent.
        return follow(Robolectric.buildActivity(LauncherActivity.class, intent).setup().get(), StartActivity.class);
    }

    /**
     * Starts the screen that `from` asked for last, which must be of the given class.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // If nothing was started, this is null and getComponent below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares class names, so a wrong next screen fails with a readable assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main thread's work until done holds, while background work goes on.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 30 s, idling the main looper each round so callbacks posted
        // by background work get to run.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * From the home screen, with storage granted, Start and a tap on the named video in the picker.
     */
    public static AddAudioInVideo openSlicer(String video) {
        grantStorage();
        StartActivity home = launch();
        home.findViewById(R.id.btn_start).performClick();
        // Lets work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        SelectVideoActivity picker = follow(home, SelectVideoActivity.class);
        ListView list = picker.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by title; if no row matches, nothing is clicked and follow then fails.
            if (((AudioItem) list.getAdapter().getItem(i)).getTitle().equals(video)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return follow(picker, AddAudioInVideo.class);
    }

    /**
     * The host's player has the slicing screen's video ready, as a device reports it.
     */
    public static void prepareVideo(AddAudioInVideo slicer) throws Exception {
        VideoView videoView = slicer.findViewById(R.id.videoView1);
        MediaPlayer player = new MediaPlayer();
        // The same path the VideoView was given, so the shadow player finds the MediaInfo that
        // putMedia registered for it.
        player.setDataSource(shadowOf(videoView).getVideoPath());
        player.prepare();
        // Calls the listener the screen set on its VideoView, handing it the prepared player.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
    }

    /**
     * The add control on the slicing screen, and the audio picker once its list has loaded.
     */
    public static SelectAudio openAudioPicker(AddAudioInVideo slicer) throws InterruptedException {
        slicer.findViewById(R.id.imgbtn_add).performClick();
        SelectAudio picker = follow(slicer, SelectAudio.class);
        final ListView list = picker.findViewById(R.id.listview);
        // The picker fills its adapter asynchronously, so the looper is idled until an adapter is
        // set.
        idleUntil(() -> list.getAdapter() != null);
        // Makes the list create its rows, so item clicks and view lookups on it work.
        shadowOf(list).populateItems();
        return picker;
    }

    /**
     * Hands what a finished screen set as its result back to the screen that started it.
     */
    public static void returnTo(Activity caller, Activity finished) {
        // Uses the finished screen's own intent as the request, which lets the caller match the
        // result to its original request.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void drag(View view, float fromX, float toX) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Sends down at fromX, then one move and up at toX, all at mid height; the times are 0
            // because the bar reads only x.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? fromX : toX, view.getHeight() / 2f, 0));
        }
    }
}
