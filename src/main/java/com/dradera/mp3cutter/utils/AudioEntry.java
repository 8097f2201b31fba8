package com.dradera.mp3cutter.utils;

/**
 * One song on its way through the merger: its source (later its decoded file) and details.
 */
public class AudioEntry {
    public long id;
    public long duration;
    public String artist;
    public String mime;
    public String fileName;
    public String fileUrl;
}
