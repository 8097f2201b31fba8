/*
 * Reads embedded cover art from audio files through MediaMetadataRetriever.
 */
package com.dradera.mp3cutter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.dradera.mp3cutter.Model.Song;

public class Util {

    public static Bitmap fetchFullArt(Song song) {
        // Looks the art up by the song's file path.
        return fetchAlbumArt(song.getLocation());
    }

    /**
     * The picture embedded in the audio file, or null when it has none or cannot be read.
     */
    public static Bitmap fetchAlbumArt(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
