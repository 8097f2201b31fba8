// Stand-in for mobile-ffmpeg (not served by any registry here; its Android native code cannot load
// on this host): runs the same arguments through the machine's own ffmpeg program.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
