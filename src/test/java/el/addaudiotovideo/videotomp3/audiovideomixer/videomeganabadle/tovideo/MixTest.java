/*
 * Runs the whole mixing path in Robolectric. Media is placed in storage before each test.
 * createMix picks the long clip and an audio file, trims both with the slice bars and presses
 * create. assertMixed then opens the resulting MP4 with mp4parser and AudioMixer helpers to check
 * its tracks, length and first audio sample. Creation ends by starting ShareActivity1, and the
 * tests then read that intent or follow it. The result screen reads the mix from the static
 * MixSettings.outputPath, and My creation lists whatever files sit in the AudioVideoMixer folder,
 * which the last test fills by hand.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.tovideo;

import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.drag;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.follow;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.idleUntil;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.openAudioPicker;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.openSlicer;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.prepareVideo;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.returnTo;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass.StartActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity.MyCreationActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity.ShareActivity1;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.AudioItem;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.SelectAudio;
import mixer.AudioMixer;
import mixer.MixSettings;

@RunWith(RobolectricTestRunner.class)
public class MixTest {
    /**
     * Folder the mixes are written to and that My creation reads from; assertMixed expects exactly
     * one file in it.
     */
    private final File output = new File(stored("AudioVideoMixer"));

    @Before
    public void putMedia() throws Exception {
        AppHost.putMedia(AppHost.MEDIA);
    }

    /**
     * Picks clip_long.mp4 (6 s) and the audio, moves the video's left handle past 2 s and the
     * audio's past 1 s, and creates the mix; returns once the result screen is asked for.
     */
    private AddAudioInVideo createMix(String audio) throws Exception {
        AddAudioInVideo slicer = openSlicer("clip_long.mp4");
        prepareVideo(slicer);
        SelectAudio picker = openAudioPicker(slicer);
        ListView list = picker.findViewById(R.id.listview);
        // Only rows that exist as child views are searched, so the wanted audio has to be among
        // those laid out; rows are matched by the AudioItem's title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((AudioItem) list.getAdapter().getItem(i)).getTitle().equals(audio)) {
                list.getChildAt(i).performClick();
            }
        }
        returnTo(slicer, picker);
        VideoSliceSeekBar videoBar = slicer.findViewById(R.id.seekBar1);
        AudioSliceSeekBar audioBar = slicer.findViewById(R.id.audioSeekBar);
        // Drags from the left edge to 40% of the width. Only whole seconds are checked, so this
        // handle need only land within the third second of the 6 s clip, and the audio handle at
        // 30% within the second second.
        drag(videoBar, 0, videoBar.getWidth() * 0.4f);
        drag(audioBar, 0, audioBar.getWidth() * 0.3f);
        assertEquals(2, videoBar.getLeftProgress() / 1000);
        assertEquals(1, audioBar.getLeftProgress() / 1000);
        slicer.findViewById(R.id.toolbar_create).performClick();
        // Waits, running queued work, until the slicer has started its next screen; peek leaves
        // that intent for the caller to read.
        idleUntil(() -> shadowOf(slicer).peekNextStartedActivity() != null);
        return slicer;
    }

    private static double seconds(Track track) {
        // Duration is in timescale units, e.g. 4000 at a timescale of 1000 is 4.0 s.
        return track.getDuration() / (double) track.getTrackMetaData().getTimescale();
    }

    /**
     * The mix holds the video from 2 s to its end at 6 s, and the audio from 1 s for as long or to
     * its own end; its first audio sample is the source's sample at 1 s.
     */
    private void assertMixed(String audio) throws Exception {
        File[] mixes = output.listFiles();
        assertEquals(1, mixes.length);
        assertTrue(mixes[0].getName().matches("Mix_\\d+\\.mp4"));
        assertEquals(2, MovieCreator.build(mixes[0].getPath()).getTracks().size());
        // The video starts at the sync sample at or before the left handle (see AudioMixerTest),
        // which is 2 s here, and runs to the end at 6 s, giving 4 s.
        assertEquals(4, seconds(AudioMixer.mp4Track(mixes[0].getPath(), "vide")), 0.001);
        Track source = AudioMixer.readAudio(stored(audio));
        Track sound = AudioMixer.mp4Track(mixes[0].getPath(), "soun");
        // Audio length is the shorter of the 4 s video and what is left after the 1 s start. For
        // tone.mp3, 5.067 s long, that is min(4, 4.067) = 4; for tone.m4a it is the remainder.
        assertEquals(Math.min(4, seconds(source) - 1), seconds(sound), 0.03);
        // Index of the sample that begins at 1 s, assuming equal sample durations: e.g. a
        // timescale of 1000 with 25-unit samples gives 40.
        int atOneSecond = (int) (source.getTrackMetaData().getTimescale() / source.getSampleDurations()[0]);
        // Byte-equal samples show the audio is copied from the source, not re-encoded, starting
        // exactly at 1 s.
        assertEquals(source.getSamples().get(atOneSecond).asByteBuffer(), sound.getSamples().get(0).asByteBuffer());
    }

    @Test
    public void createMixesAnMp3IntoTheSliceAndAsksForTheResultScreen() throws Exception {
        AddAudioInVideo slicer = createMix("tone.mp3");
        assertMixed("tone.mp3");
        Intent result = shadowOf(slicer).getNextStartedActivity();
        assertEquals(ShareActivity1.class.getName(), result.getComponent().getClassName());
        // isMP3 must be present and 0; a missing extra would give the -1 default.
        assertEquals(0, result.getIntExtra("isMP3", -1));
    }

    @Test
    public void createMixesAnM4aThatEndsBeforeTheSlice() throws Exception {
        // tone.m4a has less than 4 s left after its 1 s start, so the audio ends before the video
        // does.
        createMix("tone.m4a");
        assertMixed("tone.m4a");
    }

    @Test
    public void resultScreenPlaysSharesAndClosesWithTheSlicer() throws Exception {
        AddAudioInVideo slicer = createMix("tone.mp3");
        ShareActivity1 share = follow(slicer, ShareActivity1.class);
        VideoView video = share.findViewById(R.id.videoView1);
        // The result screen plays the file named by the static MixSettings.outputPath and starts
        // playing at once.
        assertEquals(MixSettings.outputPath, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        share.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        String name = new File(MixSettings.outputPath).getName();
        // The mix is shared through the provider's external path, so the URI ends with the folder
        // and the mix's own file name.
        assertEquals("content://el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.provider/external/AudioVideoMixer/" + name, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        share.findViewById(R.id.btn_done).performClick();
        assertTrue(share.isFinishing());
        returnTo(slicer, share);
        // Once the slicer gets the result of Done back, it finishes too.
        assertTrue(slicer.isFinishing());
    }

    @Test
    public void myCreationListsMixesNewestFirstAndOpensOne() throws Exception {
        AppHost.grantStorage();
        StartActivity home = AppHost.launch();
        home.findViewById(R.id.btn_mycreation).performClick();
        // No mixes exist yet, so the list is empty.
        assertEquals(0, ((ListView) follow(home, MyCreationActivity.class).findViewById(R.id.listview)).getCount());
        output.mkdirs();
        for (String mix : List.of("Mix_1.mp4", "Mix_2.mp4")) {
            File file = new File(output, mix);
            Files.copy(AppHost.MEDIA.toPath().resolve("clip_short.mp4"), file.toPath());
            // Mix_2 is 100 s newer, so newest-first must put it on top, even though its name sorts
            // second.
            file.setLastModified(mix.equals("Mix_1.mp4") ? 1700000000000L : 1700000100000L);
        }
        home.findViewById(R.id.btn_mycreation).performClick();
        MyCreationActivity creations = follow(home, MyCreationActivity.class);
        ListView list = creations.findViewById(R.id.listview);
        // Lays out the rows so that getChildAt returns them.
        shadowOf(list).populateItems();
        assertEquals("Mix_2.mp4", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Mix_1.mp4", ((TextView) list.getChildAt(1)).getText().toString());
        shadowOf(list).performItemClick(0);
        ShareActivity1 share = follow(creations, ShareActivity1.class);
        // Picking a row opens the result screen on that file's path.
        assertEquals(new File(output, "Mix_2.mp4").getPath(), shadowOf((VideoView) share.findViewById(R.id.videoView1)).getVideoPath());
    }
}
