/*
 * Turns milliseconds into clock text, adding an hours field only from one hour up.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile;

public class DurationFormatter {
    /**
     * Minutes wrap at 60 while hours carry the rest. For 3,725,000 ms: hours 1, minutes 62 % 60 =
     * 2, seconds 5000 / 1000 = 5, giving "01:02:05". For 125,000 ms the result is "02:05".
     */
    public static String formatDuration(int millis) {
        int totalMinutes = millis / 60000;
        int minutes = (millis / 60000) % 60;
        int remainder = millis - (totalMinutes * 60000);
        int seconds = (remainder - ((remainder / 60000) * 60000)) / 1000;
        int hours = millis / 3600000;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }
}
