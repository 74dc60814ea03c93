// Stand-in for the torrent-streaming library's progress report (not served, and no BitTorrent
// engine can be had here).
package com.github.se_bastiaan.torrentstream;

public class StreamStatus {

    /** Part of the selected file that is ready, from 0 to 100. */
    public final int bufferProgress;

    StreamStatus(int bufferProgress) {
        this.bufferProgress = bufferProgress;
    }
}
