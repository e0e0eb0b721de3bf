/*
 * Checks two static formatters as plain JUnit. Durations in milliseconds become mm:ss, with hours
 * added from 3,600,000 ms up. Byte counts become SI sizes (1000, kB) or binary sizes (1024, KiB)
 * with one decimal.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormattingTest {
    @Test
    public void durationsShowHoursOnlyFromAnHourUp() {
        // 999 ms gives 00:00, so partial seconds are dropped, not rounded.
        assertEquals("00:00", DurationFormatter.formatDuration(999));
        assertEquals("59:59", DurationFormatter.formatDuration(3599999));
        assertEquals("01:00:00", DurationFormatter.formatDuration(3600000));
        assertEquals("01:02:05", DurationFormatter.formatDuration(3725000));
    }

    @Test
    public void fileSizesUseSiOrBinaryUnits() {
        assertEquals("999 B", SelectAudio.formatFileSize(999, true));
        assertEquals("1.0 kB", SelectAudio.formatFileSize(1000, true));
        assertEquals("4.2 MB", SelectAudio.formatFileSize(4200000, true));
        assertEquals("1000 B", SelectAudio.formatFileSize(1000, false));
        assertEquals("1.5 KiB", SelectAudio.formatFileSize(1536, false));
        // Long.MAX_VALUE, just under 8 EiB, still rounds to 8.0 in the largest unit.
        assertEquals("8.0 EiB", SelectAudio.formatFileSize(Long.MAX_VALUE, false));
    }
}
