/*
 * Keeps one static list of songs that scanAll refills from the device's external audio library and
 * that getSongs hands out as is. After each scan, every registered refresh listener is called, so
 * screens that hold the list can redraw. Registering the same listener twice stores it once, and
 * both lists are static, so their contents last as long as the process.
 */
package com.dradera.mp3cutter.Model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of the media library, read by scanAll and shared app-wide.
 */
public class Library {

    public interface LibraryRefreshListener {
        void onLibraryRefreshed();
    }

    private static final ArrayList<Song> songs = new ArrayList<>();
    private static final List<LibraryRefreshListener> refreshListeners = new ArrayList<>();

    /**
     * Reads every audio row of the external media library, in the library's default order, and
     * tells the registered listeners.
     */
    public static void scanAll(Context context) {
        // Rows go into a temporary list first, so the shared list is touched only after the query
        // has finished.
        ArrayList<Song> scanned = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        // A null cursor leaves scanned empty, so the shared list is cleared and the listeners are
        // still told.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indices follow the projection order: id, title, artist, album, album id,
                // duration, path.
                scanned.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getLong(4), cursor.getLong(5), cursor.getString(6)));
            }
            cursor.close();
        }
        // The list is cleared and refilled in place, so references from earlier getSongs calls see
        // the new contents.
        songs.clear();
        songs.addAll(scanned);
        // Iterating a copy lets a listener add or remove listeners during its callback without
        // breaking the loop.
        for (LibraryRefreshListener listener : new ArrayList<>(refreshListeners))
            listener.onLibraryRefreshed();
    }

    public static ArrayList<Song> getSongs() {
        return songs;
    }

    public static void addRefreshListener(LibraryRefreshListener listener) {
        if (!refreshListeners.contains(listener))
            refreshListeners.add(listener);
    }

    public static void removeRefreshListener(LibraryRefreshListener listener) {
        refreshListeners.remove(listener);
    }
}
