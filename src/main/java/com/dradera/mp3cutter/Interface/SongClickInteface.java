/*
 * Callbacks for cutting a song and for tapping a song row at a position.
 */
package com.dradera.mp3cutter.Interface;

import com.dradera.mp3cutter.Model.Song;

public interface SongClickInteface {
    void onSongcut(Song song);

    void onSongListitemClicked(Song song, int position);
}
