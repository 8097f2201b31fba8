/*
 * Immutable song record that Library.scanAll builds from a media row, with a getter for each
 * field.
 */
package com.dradera.mp3cutter.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song of the media library. Parcelable, so a picked song travels back as an Intent extra.
 */
public class Song implements Parcelable {

    private final long songId;
    private final String songName;
    private final String artistName;
    private final String albumName;
    private final long albumId;
    private final long songDuration;
    private final String location;

    /**
     * Every field is final, so a Song never changes after construction, and the Parcel constructor
     * funnels through here as well.
     */
    public Song(long songId, String songName, String artistName, String albumName, long albumId,
                long songDuration, String location) {
        this.songId = songId;
        this.songName = songName;
        this.artistName = artistName;
        this.albumName = albumName;
        this.albumId = albumId;
        this.songDuration = songDuration;
        this.location = location;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (long, three strings, two
     * longs, string), so changing one side means changing the other.
     */
    protected Song(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readLong(), in.readLong(),
                in.readString());
    }

    public long getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getSongDuration() {
        return songDuration;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Every song is a song row (SongMergerListAdapter's SONG type).
     */
    public int getViewType() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(songId);
        dest.writeString(songName);
        dest.writeString(artistName);
        dest.writeString(albumName);
        dest.writeLong(albumId);
        dest.writeLong(songDuration);
        dest.writeString(location);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    /**
     * CREATOR is the factory the platform looks up to rebuild a Song from a parcel, for example
     * when a screen reads it back with getParcelableExtra.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
