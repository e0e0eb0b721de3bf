// Stand-in for the device's media store, a part of the Android host that Robolectric lacks: a
// ContentProvider for the authority "media". A query on the external audio or video table is
// answered from the media files found on the emulated external storage at that moment, one row
// each, through an in-memory SQLite table, so the projection, selection with its arguments and
// sort order asked apply as on a device. Durations are read from the files with the app's mixer.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.googlecode.mp4parser.authoring.Track;

import java.io.File;
import java.util.Arrays;

import mixer.AudioMixer;

/**
 * Unlike Android's media store, it keeps nothing between queries: each query rebuilds the table,
 * so _id numbers rows in the scan's sorted order and can shift as files change.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String VIDEO_TYPES = ".mp4 .3gp";
    private static final String AUDIO_TYPES = ".mp3 .m4a .aac .wav .ogg";

    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.getPathSegments().contains("video");
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, duration INTEGER, date_added INTEGER, album TEXT, album_id INTEGER)");
        scan(db, Environment.getExternalStorageDirectory(), video);
        return new CursorWrapper(db.query("media", projection, selection, selectionArgs, null, null, sortOrder)) {
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    private void scan(SQLiteDatabase db, File dir, boolean video) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (file.isDirectory()) {
                scan(db, file, video);
            } else if (dot > 0 && (video ? VIDEO_TYPES : AUDIO_TYPES).contains(name.substring(dot).toLowerCase())) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", name);
                row.put("_size", file.length());
                row.put("duration", durationMs(file.getAbsolutePath(), video));
                row.put("date_added", file.lastModified() / 1000);
                // Android takes the album from the file's tags and numbers it in its own database;
                // here the album is the folder name and album_id is a non-negative hash of it.
                row.put("album", dir.getName());
                row.put("album_id", dir.getName().hashCode() & 0x7fffffff);
                db.insert("media", null, row);
            }
        }
    }

    private static long durationMs(String path, boolean video) {
        try {
            Track track = video ? AudioMixer.mp4Track(path, "vide") : AudioMixer.readAudio(path);
            long duration = track.getDuration() * 1000 / track.getTrackMetaData().getTimescale();
            track.close();
            return duration;
        } catch (Exception e) {
            // a file that can't be read has no known length
            return 0;
        }
    }

    /**
     * Android's media provider gives a MIME type here, not null.
     */
    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
