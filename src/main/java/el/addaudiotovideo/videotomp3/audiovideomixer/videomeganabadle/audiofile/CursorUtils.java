/*
 * Cursor helpers that look columns up by name with getColumnIndexOrThrow, so a missing column
 * throws IllegalArgumentException instead of reading index -1.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile;

import android.database.Cursor;

public class CursorUtils {
    public static String getAudioId(Cursor cursor) {
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
    }

    /**
     * Reads the column as an int of milliseconds and turns it into clock text with
     * DurationFormatter.
     */
    public static String getFormattedColumn(Cursor cursor, String column) {
        return DurationFormatter.formatDuration(getIntColumn(cursor, column));
    }

    public static int getIntColumn(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
