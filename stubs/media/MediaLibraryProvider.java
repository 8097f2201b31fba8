// Stand-in for Android's media library (the MediaStore provider, authority "media"), which this
// host lacks: audio rows of content://media/{external,internal}/audio/media in an in-memory SQLite
// database, for query and insert. Tests and the start command register it; the manifest never does.
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;
import java.util.Locale;

public class MediaLibraryProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so every row is lost when the provider's process
        // ends, unlike MediaStore, which keeps its library.
        db = SQLiteDatabase.create(null);
        for (String volume : new String[]{"external", "internal"}) {
            db.execSQL("CREATE TABLE " + volume + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " title_key TEXT, artist TEXT, album TEXT, album_id INTEGER DEFAULT -1, duration INTEGER,"
                    + " mime_type TEXT, date_added INTEGER, is_music INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                    + " is_notification INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0)");
        }
        return true;
    }

    /** The table of content://media/VOLUME/audio/media. */
    private static String table(Uri uri) {
        // Only the audio collection URI of each volume is served. Row URIs such as
        // .../audio/media/5, and any other media type, throw here, whereas MediaStore serves them.
        List<String> path = uri.getPathSegments();
        if (path.size() != 3 || !path.get(0).matches("external|internal") || !path.get(1).equals("audio")
                || !path.get(2).equals("media")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return path.get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String title = row.getAsString(MediaStore.Audio.Media.TITLE);
        if (!row.containsKey(MediaStore.Audio.Media.TITLE_KEY) && title != null) {
            row.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase(Locale.ROOT));
        }
        // A song with no artist or album is filed under "<unknown>", as MediaStore does.
        for (String column : new String[]{MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM}) {
            if (row.getAsString(column) == null) {
                row.put(column, MediaStore.UNKNOWN_STRING);
            }
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows cannot be changed or removed in this stub, unlike MediaStore, which supports update
        // and delete.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
