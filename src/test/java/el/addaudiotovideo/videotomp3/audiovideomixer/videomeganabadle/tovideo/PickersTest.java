/*
 * Robolectric tests of the two pickers and of the slicer screen between them. Before each test the
 * media is put in storage and given fixed modification times, so the newest-first order of both
 * pickers is known. openSlicer and prepareVideo bring AddAudioInVideo up on a video,
 * openAudioPicker opens SelectAudio from it, and returnTo brings the slicer back after the picker
 * closes. The tests then check the rows (name, Time, Size), the handle texts, the play state and
 * which controls are visible.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.tovideo;

import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.drag;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.follow;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.openAudioPicker;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.openSlicer;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.prepareVideo;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.returnTo;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass.MyApplication;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass.StartActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity.SelectVideoActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.SelectAudio;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    @Before
    public void putMedia() throws Exception {
        AppHost.putMedia(AppHost.MEDIA);
        for (String name : new String[]{"clip_long.mp4", "tone.mp3", "clip_short.mp4", "tone.m4a"}) {
            // clip_long and tone.mp3 get the older time, and clip_short and tone.m4a one 100 s
            // later, so those two head their lists.
            new File(stored(name)).setLastModified(name.startsWith("clip_l") || name.endsWith("mp3") ? 1700000000000L : 1700000100000L);
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertRow(View row, String name, String time, String size) {
        assertEquals(name, text(row, R.id.tv_videoName));
        assertEquals(time, text(row, R.id.fileduration));
        assertEquals(size, text(row, R.id.filesize));
    }

    /**
     * Returns the resource id the play button's image was created from, to tell play_btn from
     * pause_btn.
     */
    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.btnPlayVideo)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoPickerListsNewestFirstAndOpensTheSlicer() {
        AppHost.grantStorage();
        StartActivity home = AppHost.launch();
        home.findViewById(R.id.btn_start).performClick();
        // Lets the ad wait end before the picker is followed.
        shadowOf(Looper.getMainLooper()).idle();
        SelectVideoActivity picker = follow(home, SelectVideoActivity.class);
        ListView list = picker.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Only the two videos are listed, not the audio files.
        assertEquals(2, list.getChildCount());
        // Sizes use SI units with one decimal, and durations drop partial seconds.
        assertRow(list.getChildAt(0), "clip_short.mp4", "Time : 00:03", "Size : 18.9 kB");
        assertRow(list.getChildAt(1), "clip_long.mp4", "Time : 00:06", "Size : 38.8 kB");
        // Row 1 is the older clip_long.mp4.
        shadowOf(list).performItemClick(1);
        AddAudioInVideo slicer = follow(picker, AddAudioInVideo.class);
        assertEquals("clip_long.mp4", text(slicer.getWindow().getDecorView(), R.id.textfilename));
    }

    @Test
    public void sliceCoversTheVideoAndFollowsHandlesAndPlayback() throws Exception {
        AddAudioInVideo slicer = openSlicer("clip_long.mp4");
        prepareVideo(slicer);
        View screen = slicer.getWindow().getDecorView();
        // Before any drag, the slice covers the whole 6 s clip.
        assertEquals("00:00", text(screen, R.id.left_pointer));
        assertEquals("00:06", text(screen, R.id.right_pointer));
        VideoSliceSeekBar bar = slicer.findViewById(R.id.seekBar1);
        VideoView video = slicer.findViewById(R.id.videoView1);
        drag(bar, 0, bar.getWidth() * 0.4f);
        assertEquals("00:02", text(screen, R.id.left_pointer));
        // Moving the left handle seeks the video to the new start.
        assertEquals(bar.getLeftProgress(), video.getCurrentPosition());

        slicer.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(video.isPlaying());
        // While the video plays, the button shows the pause image.
        assertEquals(R.drawable.pause_btn, icon(slicer));
        // The host's player reaches the end; play starts again with the video, not its cover, shown.
        video.pause();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Completion puts the play image back.
        assertEquals(R.drawable.play_btn, icon(slicer));
        slicer.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(video.isPlaying());
        // The cover image ivScreen is hidden while the video plays.
        assertEquals(View.GONE, slicer.findViewById(R.id.ivScreen).getVisibility());
        slicer.findViewById(R.id.btnPlayVideo).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_btn, icon(slicer));
        int left = bar.getLeftProgress();
        drag(bar, bar.getWidth() * 0.4f, 0);
        // After playing, dragging the left handle back toward 0 leaves it where it was.
        assertEquals(left, bar.getLeftProgress());
    }

    @Test
    public void audioPickerReturnsTheChosenTrackAndCloseRemovesIt() throws Exception {
        AddAudioInVideo slicer = openSlicer("clip_long.mp4");
        prepareVideo(slicer);
        SelectAudio picker = openAudioPicker(slicer);
        ListView list = picker.findViewById(R.id.listview);
        // tone.m4a is newer, so it comes first.
        assertRow(list.getChildAt(0), "tone.m4a", "Time : 00:04", "Size : 17.7 kB");
        assertRow(list.getChildAt(1), "tone.mp3", "Time : 00:05", "Size : 20.4 kB");
        list.getChildAt(1).findViewById(R.id.imgbtn_play).performClick();
        Intent play = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals(stored("tone.mp3"), play.getData().getPath());

        // Clicking the row itself picks the track and closes the picker.
        list.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        returnTo(slicer, picker);
        View screen = slicer.getWindow().getDecorView();
        assertEquals("tone.mp3", text(screen, R.id.audio_name));
        // With a track picked, the audio row shows, the add control hides and the create action
        // appears.
        assertEquals(View.VISIBLE, slicer.findViewById(R.id.lnr_audio_select).getVisibility());
        assertEquals(View.GONE, slicer.findViewById(R.id.lnr_imgbtnadd).getVisibility());
        assertEquals(View.VISIBLE, slicer.findViewById(R.id.toolbar_create).getVisibility());
        AudioSliceSeekBar audioBar = slicer.findViewById(R.id.audioSeekBar);
        assertEquals(0, audioBar.getLeftProgress());
        // The audio slice starts whole, from 0 to the track's 5067 ms, shown as 00:05 since
        // partial seconds are dropped.
        assertEquals(5067, audioBar.getRightProgress());
        assertEquals("00:00", text(screen, R.id.tvStartAudio));
        assertEquals("00:05", text(screen, R.id.tvEndAudio));

        slicer.findViewById(R.id.imgbtn_close).performClick();
        assertEquals(View.VISIBLE, slicer.findViewById(R.id.lnr_imgbtnadd).getVisibility());
        assertEquals(View.GONE, slicer.findViewById(R.id.lnr_audio_select).getVisibility());
        assertEquals(View.GONE, slicer.findViewById(R.id.toolbar_create).getVisibility());
        // Closing also resets the static MyApplication.audioSelectState to 0.
        assertEquals(0, MyApplication.audioSelectState);
    }

    @Test
    public void leavingTheAudioPickerKeepsTheAddControl() throws Exception {
        AddAudioInVideo slicer = openSlicer("clip_long.mp4");
        prepareVideo(slicer);
        SelectAudio picker = openAudioPicker(slicer);
        // Back without picking leaves the slicer as it was before the picker: add shown, create
        // hidden.
        picker.onBackPressed();
        returnTo(slicer, picker);
        assertEquals(View.VISIBLE, slicer.findViewById(R.id.lnr_imgbtnadd).getVisibility());
        assertEquals(View.GONE, slicer.findViewById(R.id.lnr_audio_select).getVisibility());
        assertEquals(View.GONE, slicer.findViewById(R.id.toolbar_create).getVisibility());
        picker = openAudioPicker(slicer);
        picker.findViewById(R.id.btn_back).performClick();
        assertTrue(picker.isFinishing());
        // The back button closes with RESULT_CANCELED, so no track reaches the slicer.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
