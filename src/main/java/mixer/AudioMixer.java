/*
 * Builds a new MP4 with mp4parser from the first video track of an MP4 file and the audio track of
 * an audio file, each cropped to a time window from MixSettings. mix opens the source tracks
 * through mp4Track and readAudio, narrows them with cut, hands both crops to DefaultMp4Builder and
 * writes the result. The sources are closed only after writing, because the cropped tracks read
 * their samples from them. The first bytes from readHeader pick the reader: an ftyp box means MP4,
 * otherwise a .aac suffix means AAC and anything else is read as MP3.
 */
package mixer;

import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes an MP4 of a video's slice with its own sound replaced by a slice of an audio file (MP3,
 * ADTS AAC, or M4A and other MP4 audio), as MixSettings gives them.
 */
public class AudioMixer {

    /**
     * The video runs from the sync sample at or before startTime to endTime; the audio from
     * audioStartTime for as long, or to its end. A failure is logged with its stack trace and
     * leaves no output file.
     */
    public static void mix(String videoPath, String audioPath, String outputPath) {
        File output = new File(outputPath);
        // Collects every opened track, so the finally block can close them even when a later step
        // throws.
        List<Track> sources = new ArrayList<Track>();
        try {
            try {
                Movie movie = new Movie();
                sources.add(mp4Track(videoPath, "vide"));
                movie.addTrack(cut(sources.get(0), MixSettings.startTime, MixSettings.endTime));
                // Length in seconds of the video window. Start 5 and end 20 give 15, so audio from
                // audioStartTime 30 is cut to 30..45, or to its end.
                int length = MixSettings.endTime - MixSettings.startTime;
                sources.add(readAudio(audioPath));
                movie.addTrack(cut(sources.get(1), MixSettings.audioStartTime, MixSettings.audioStartTime + length));
                FileOutputStream outputStream = new FileOutputStream(output);
                try {
                    new DefaultMp4Builder().build(movie).writeContainer(outputStream.getChannel());
                } finally {
                    // Closed before the sources, so writing has finished before the tracks it
                    // reads from are closed.
                    outputStream.close();
                }
            } finally {
                for (Track source : sources) {
                    source.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partial file, so a failed mix leaves no output behind.
            output.delete();
        }
    }

    /**
     * Samples of the track from the sync sample at or before `from` seconds up to `to` seconds or
     * the track's end. Throws when `from` is at or past that end, or the slice is empty.
     */
    static Track cut(Track track, double from, double to) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        // Sample durations are in timescale units; from and to are scaled the same way instead of
        // converting each sample.
        double timescale = track.getTrackMetaData().getTimescale();
        long time = 0;
        int first = 0;
        int last = 0;
        // Stops at the first sample starting at or after `to`, so `last` is exclusive. Example: 1
        // s samples, from 2.5, to 5, sync samples 1 and 3 (1-based). Indices 0 and 2 start at or
        // before 2.5 and are sync, so first ends as 2, and last reaches 5, keeping samples 2..4.
        for (; last < durations.length && time < to * timescale; last++) {
            // sync sample numbers are 1-based; null means every sample is one
            if (time <= from * timescale && (syncSamples == null || Arrays.binarySearch(syncSamples, last + 1) >= 0)) {
                first = last;
            }
            time += durations[last];
        }
        // time is now the end of the last sample taken; if that is still at or before from,
        // nothing starts after from. A 10 s track asked for 12..20 ends with time 10 and throws.
        if (time <= from * timescale) {
            throw new IllegalArgumentException("Nothing to cut from " + from + " s to " + to + " s of a " + time / timescale + " s track");
        }
        // CroppedTrack takes a start index inclusive and an end index exclusive.
        return new CroppedTrack(track, first, last);
    }

    /**
     * The first track of an MP4 file with the given handler ("vide", "soun").
     */
    public static Track mp4Track(String path, String handler) throws IOException {
        // Bytes 4..7 of an MP4 file hold the type of its first box, ftyp; ISO-8859-1 maps each
        // byte to exactly one char.
        if (!"ftyp".equals(new String(readHeader(path), 4, 4, "ISO-8859-1"))) {
            throw new IOException(path + " is not an MP4 file");
        }
        // Opens every track of the file; the one returned stays open for the caller.
        List<Track> tracks = MovieCreator.build(path).getTracks();
        for (Track track : tracks) {
            if (handler.equals(track.getHandler())) {
                return track;
            }
        }
        // Reached only when no track matched; all are closed before failing.
        for (Track track : tracks) {
            track.close();
        }
        throw new IOException(path + " has no " + handler + " track");
    }

    public static Track readAudio(String path) throws IOException {
        byte[] header = readHeader(path);
        // M4A and other MP4 containers go through mp4Track, taking their first sound track.
        if ("ftyp".equals(new String(header, 4, 4, "ISO-8859-1"))) {
            return mp4Track(path, "soun");
        }
        // On success the returned track owns this channel; on failure it is closed below.
        FileChannel channel = new FileInputStream(path).getChannel();
        try {
            // The .aac suffix, in any letter case, is the only thing that selects ADTS parsing.
            if (path.toLowerCase().endsWith(".aac")) {
                return new AACTrackImpl(new FileDataSourceImpl(channel));
            }
            // An ID3v2 tag is skipped: a 10-byte header, its size in 4 synchsafe bytes, and a
            // 10-byte footer when flag 0x10 is set.
            if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                // Each byte contributes 7 bits: bytes 00 00 02 01 give 2 * 128 + 1 = 257, so the
                // audio starts at 10 + 257 = 267, or at 277 with a footer.
                int size = (header[6] & 0x7f) << 21 | (header[7] & 0x7f) << 14 | (header[8] & 0x7f) << 7 | (header[9] & 0x7f);
                channel.position(10 + size + ((header[5] & 0x10) != 0 ? 10 : 0));
            }
            Track track = new MP3TrackImpl(new FileDataSourceImpl(channel));
            // MP3TrackImpl leaves the decoder config buffer at its end, which would write it empty.
            ((AudioSampleEntry) track.getSampleDescriptionBox().getSampleEntry()).getBoxes(ESDescriptorBox.class).get(0).getData().rewind();
            return track;
        } catch (IOException | RuntimeException e) {
            channel.close();
            throw e;
        }
    }

    private static byte[] readHeader(String path) throws IOException {
        FileInputStream inputStream = new FileInputStream(path);
        try {
            byte[] header = new byte[10];
            // A single read may fill fewer than 10 bytes; in a shorter file the rest stay zero,
            // and the header checks then fail to match.
            inputStream.read(header);
            return header;
        } finally {
            inputStream.close();
        }
    }
}
