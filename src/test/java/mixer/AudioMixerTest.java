/*
 * Unit-tests the static AudioMixer. cut is checked on the long clip's video track, and mix on
 * inputs it must refuse, where it should write no file at all. mix reads its slice from the static
 * MixSettings fields, so each test sets startTime, endTime and audioStartTime before calling it.
 * Outputs go to a TemporaryFolder.
 */
package mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.googlecode.mp4parser.authoring.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class AudioMixerTest {
    private static final String MEDIA = "src/test/resources/media/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void videoCutsStartAtTheSyncSampleBeforeAndStopAtTheTrackEnd() throws Exception {
        // 60 frames of 0.1 s, a sync sample every 10
        Track video = AudioMixer.mp4Track(MEDIA + "clip_long.mp4", "vide");
        // 2.5 to 4 s starts at the sync sample at 2.0 s and ends at 4.0 s, giving 20 frames.
        assertEquals(20, AudioMixer.cut(video, 2.5, 4).getSamples().size());
        // An end past the track stops at 6 s, so 5 to 6 s gives 10 frames.
        assertEquals(10, AudioMixer.cut(video, 5, 100).getSamples().size());
        // A start at the track's end, or an empty range, is refused.
        assertThrows(IllegalArgumentException.class, () -> AudioMixer.cut(video, 6, 8));
        assertThrows(IllegalArgumentException.class, () -> AudioMixer.cut(video, 3, 3));
    }

    @Test
    public void anAudioOffsetPastTheAudiosEndLeavesNoFile() {
        MixSettings.startTime = 0;
        MixSettings.endTime = 2;
        // The audio starts 6 s in, past the end of tone.mp3, which is about 5 s long.
        MixSettings.audioStartTime = 6;
        File output = new File(folder.getRoot(), "mix.mp4");
        AudioMixer.mix(MEDIA + "clip_long.mp4", MEDIA + "tone.mp3", output.getPath());
        assertFalse(output.exists());
    }

    /**
     * The timeout makes the test fail if mix hangs on the unreadable file instead of giving up.
     */
    @Test(timeout = 20000)
    public void audioItCannotReadLeavesNoFile() throws Exception {
        MixSettings.startTime = 0;
        MixSettings.endTime = 2;
        MixSettings.audioStartTime = 0;
        File wave = folder.newFile("tone.wav");
        byte[] header = "RIFF\0\0\0\0WAVEfmt ".getBytes("ISO-8859-1");
        // The file begins like a WAV header, is otherwise zeros, and is 44100 bytes long.
        Files.write(wave.toPath(), java.util.Arrays.copyOf(header, 44100));
        File output = new File(folder.getRoot(), "mix.mp4");
        AudioMixer.mix(MEDIA + "clip_long.mp4", wave.getPath(), output.getPath());
        assertFalse(output.exists());
    }
}
