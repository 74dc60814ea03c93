// Stand-in for the torrent-streaming library's engine (not served, and no BitTorrent engine can be
// had here). startStream reads the torrent's files from a magnet or a .torrent file off the main
// thread; Torrent.startDownload then makes the selected file locally, as there are no peers to
// fetch it from. Every listener call is made on the main thread.
package com.github.se_bastiaan.torrentstream;

import android.os.Handler;
import android.os.Looper;

import com.github.se_bastiaan.torrentstream.listeners.TorrentListener;

import java.util.ArrayList;
import java.util.List;

public class TorrentStream {

    final TorrentOptions options;
    private final List<TorrentListener> listeners = new ArrayList<>();
    /** The stream running, null when none. Read and written on the main thread. */
    private Torrent current;

    private TorrentStream(TorrentOptions options) {
        this.options = options;
    }

    public static TorrentStream init(TorrentOptions options) {
        return new TorrentStream(options);
    }

    public void addListener(TorrentListener listener) {
        listeners.add(listener);
    }

    public boolean isStreaming() {
        return current != null;
    }

    public void startStream(final String source) {
        final Torrent torrent = new Torrent(this);
        current = torrent;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    torrent.read(source);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning(torrent)) {
                                for (TorrentListener listener : listeners) {
                                    listener.onStreamPrepared(torrent);
                                }
                                if (options.autoDownload) {
                                    torrent.startDownload();
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fail(torrent, e);
                        }
                    });
                }
            }
        }).start();
    }

    public void stopStream() {
        Torrent stopped = current;
        current = null;
        if (stopped != null && options.removeFilesAfterStop) {
            stopped.deleteFiles();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (TorrentListener listener : listeners) {
                    listener.onStreamStopped();
                }
            }
        });
    }

    /** Ends the stream of torrent, if it still runs, in onStreamError. */
    void fail(Torrent torrent, Exception e) {
        if (isRunning(torrent)) {
            current = null;
            for (TorrentListener listener : listeners) {
                listener.onStreamError(torrent, e);
            }
        }
    }

    boolean isRunning(Torrent torrent) {
        return current == torrent;
    }

    List<TorrentListener> getListeners() {
        return listeners;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
