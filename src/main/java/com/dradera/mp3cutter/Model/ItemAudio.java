/*
 * Immutable value object whose eleven fields are all set once in the constructor. Only data,
 * title, duration and uri can be read from outside.
 */
package com.dradera.mp3cutter.Model;

/**
 * One audio row of the media library, as GetAudioData reads it.
 */
public class ItemAudio {

    /**
     * The id, artist, album and type flags have no getters, so code outside this class cannot read
     * them.
     */
    private final String id;
    private final String data;
    private final String title;
    private final String artist;
    private final String album;
    private final boolean isRingtone;
    private final boolean isAlarm;
    private final boolean isNotification;
    private final boolean isMusic;
    /**
     * Duration and uri are kept as strings, not numbers or Uri objects, so callers that need them
     * in another form must convert them.
     */
    private final String duration;
    private final String uri;

    public ItemAudio(String id, String data, String title, String artist, String album, boolean isRingtone,
                     boolean isAlarm, boolean isNotification, boolean isMusic, String duration, String uri) {
        this.id = id;
        this.data = data;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.isRingtone = isRingtone;
        this.isAlarm = isAlarm;
        this.isNotification = isNotification;
        this.isMusic = isMusic;
        this.duration = duration;
        this.uri = uri;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getUri() {
        return uri;
    }
}
