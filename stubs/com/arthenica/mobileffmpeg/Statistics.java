// Stand-in for mobile-ffmpeg (not served by any registry here; its Android native code cannot load
// on this host): runs the same arguments through the machine's own ffmpeg program.
package com.arthenica.mobileffmpeg;

/** One progress line of ffmpeg ("size=... time=... bitrate=... speed=..."). */
public class Statistics {

    private final String line;

    Statistics(String line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return line.trim();
    }
}
