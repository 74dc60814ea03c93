// Stand-in for the torrent-streaming library's options (not served, and no BitTorrent engine can be
// had here): only the options that the app sets.
package com.github.se_bastiaan.torrentstream;

import java.io.File;

public class TorrentOptions {

    final File saveLocation;
    final boolean removeFilesAfterStop;
    final boolean autoDownload;

    private TorrentOptions(Builder builder) {
        saveLocation = builder.saveLocation;
        removeFilesAfterStop = builder.removeFilesAfterStop;
        autoDownload = builder.autoDownload;
    }

    public static class Builder {
        private File saveLocation;
        private boolean removeFilesAfterStop;
        private boolean autoDownload = true;

        public Builder saveLocation(File saveLocation) {
            this.saveLocation = saveLocation;
            return this;
        }

        public Builder removeFilesAfterStop(boolean removeFilesAfterStop) {
            this.removeFilesAfterStop = removeFilesAfterStop;
            return this;
        }

        public Builder autoDownload(boolean autoDownload) {
            this.autoDownload = autoDownload;
            return this;
        }

        public TorrentOptions build() {
            return new TorrentOptions(this);
        }
    }
}
