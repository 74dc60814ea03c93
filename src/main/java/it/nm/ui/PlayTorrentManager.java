/*
 * Wraps a TorrentStream as a shared instance that streams a torrent source in steps. startStream
 * prepares the torrent; onStreamPrepared stores it and passes its file names to
 * OnFilesAvailableListener, the caller picks one with selectFile, then startDownload shows a
 * PreBufferingDialog and begins downloading. Progress callbacks update the dialog and report whole
 * megabytes to PlayTorrentListener, and onStreamReady closes the dialog and hands over the video
 * file's URI. Interrupting the dialog stops the stream. The listener callbacks and the public
 * methods share currentTorrent and filesAvailable, so selectFile and startDownload need
 * onStreamPrepared to have run first.
 */
package it.nm.ui;

import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.github.se_bastiaan.torrentstream.StreamStatus;
import com.github.se_bastiaan.torrentstream.Torrent;
import com.github.se_bastiaan.torrentstream.TorrentOptions;
import com.github.se_bastiaan.torrentstream.TorrentStream;
import com.github.se_bastiaan.torrentstream.listeners.TorrentListener;

import it.nm.ui.dialogs.PreBufferingDialog;
import it.nm.utility.Logger;

import java.io.File;

public class PlayTorrentManager {
    private static final String TAG = PlayTorrentManager.class.getName();
    private TorrentStream torrentStream;
    private PreBufferingDialog preBufferingDialog;
    private PlayTorrentListener playTorrentListener;
    /**
     * Set only by onStreamPrepared; selectFile and startDownload dereference it, so both depend on
     * preparation having finished.
     */
    private Torrent currentTorrent = null;
    /**
     * Guards selectFile: true from onStreamPrepared until the next startStream.
     */
    private boolean filesAvailable = false;
    private OnFilesAvailableListener onFilesAvailableListener;
    /**
     * Shared instance read by getInstance and replaced by newInstance.
     */
    private static PlayTorrentManager instance;

    private final TorrentListener torrentListener = new TorrentListener() {
        // Whole megabytes reported last, so onDownloadProgress fires only when the integer MB
        // value changes.
        private long lastMb = 0;

        @Override
        public void onStreamPrepared(Torrent torrent) {
            Logger.log(TAG, "OnStreamPrepared");
            // Kept so selectFile and startDownload act on the torrent this stream prepared.
            currentTorrent = torrent;
            filesAvailable = true;

            if(onFilesAvailableListener != null) {
                onFilesAvailableListener.onFilesAvailable(torrent.getFileNames());
            }
        }

        @Override
        public void onStreamStarted(Torrent torrent) {
            Logger.log(TAG, "onStreamStarted " + torrent.getVideoFile().getName());
        }

        @Override
        public void onStreamError(Torrent torrent, Exception e) {
            Logger.log(TAG, "onStreamError "+e);

            // Both listeners are optional and each is told about the error independently.
            if(playTorrentListener != null) {
                playTorrentListener.onError();
            }

            if(onFilesAvailableListener != null) {
                onFilesAvailableListener.onError();
            }
        }

        @Override

        public void onStreamReady(Torrent torrent) {

            Logger.log(TAG, "onStreamReady: " + torrent.getVideoFile());

            // Dismisses only while the dialog is on screen and not already being removed, so a
            // dialog that was never shown or is closing is left alone.
            if(preBufferingDialog !=null && preBufferingDialog.getDialog()!=null && preBufferingDialog.getDialog().isShowing() && !preBufferingDialog.isRemoving())
                preBufferingDialog.dismiss();

            if(playTorrentListener != null) {
                playTorrentListener.onFileReady(Uri.fromFile(torrent.getVideoFile()).toString(),
                        torrent.getVideoFile().getName());
            }


        }

        @Override
        public void onStreamProgress(Torrent torrent, StreamStatus status) {
            // Integer division floors bytes to whole MB: 5,767,168 bytes done / 1024 / 1024 = 5.
            long totalDone = torrent.getTorrentHandle().status().totalWantedDone()/1024/1024;

            if(totalDone!=lastMb) {
                long totalWanted = torrent.getTorrentHandle().status().totalWanted()/1024/1024;
                Logger.log(TAG, totalDone + " SU " + totalWanted);

                if(playTorrentListener != null) {
                    playTorrentListener.onDownloadProgress(totalDone);
                }
            }

            // Updated on every callback, so a repeated MB value is not reported twice.
            lastMb = totalDone;

            // Updates the dialog only for buffer values up to 100 that differ from its current
            // value, and stops once the dialog has reached 100.
            if(status.bufferProgress <= 100 && preBufferingDialog.getProgress()<100 && preBufferingDialog.getProgress()!=status.bufferProgress) {
                Logger.log(TAG, "onStreamProgress: " + status.bufferProgress);
                preBufferingDialog.setProgress(status.bufferProgress);
            }
        }

        @Override
        public void onStreamStopped() {
            Log.d(TAG, "onStreamStopped");
        }
    };

    private final PreBufferingDialog.OnInterruptListener onInterruptListener = new PreBufferingDialog.OnInterruptListener() {
        @Override
        public void onInterrupt() {
            Logger.log(TAG, "OnInterruptListener onInterrupt pre-buffering annullato");
            // Stops the stream before telling the listener, so it observes a stopped stream.
            torrentStream.stopStream();

            if(playTorrentListener != null) {
                playTorrentListener.onActionInterrupted();
            }
        }
    };

    private PlayTorrentManager() {
        // Downloads go to a TorrentSearch folder under the public Downloads directory; mkdir's
        // result is ignored, so an existing folder is reused.
        final File baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final File fileDir = new File(baseDir.getAbsolutePath() + "/TorrentSearch");
        fileDir.mkdir();

        preBufferingDialog = PreBufferingDialog.newInstance(onInterruptListener);
        // With autoDownload off, downloading waits for startDownload; removeFilesAfterStop removes
        // the saved files when the stream stops.
        torrentStream = TorrentStream.init(
                new TorrentOptions.Builder()
                        .saveLocation(fileDir)
                        .removeFilesAfterStop(true)
                        .autoDownload(false)
                        .build()
        );

        // Registered once per instance; every stream started through this manager reports to the
        // same callbacks.
        torrentStream.addListener(torrentListener);
    }

    /**
     * Creates the manager lazily on first use and then returns that same instance.
     */
    public static PlayTorrentManager getInstance() {
        if(instance == null) {
            instance = new PlayTorrentManager();
        }
        return instance;
    }

    /**
     * Always builds a fresh manager with its own TorrentStream and dialog, and makes it the one
     * getInstance returns from then on.
     */
    public static PlayTorrentManager newInstance() {
        instance = new PlayTorrentManager();
        return instance;
    }

    public void startStream(final String source) {
        Logger.log(TAG, "Avvio stream. fonte: " + source);

        // Only one stream per manager; calling this while streaming throws instead of replacing
        // the stream.
        if(torrentStream.isStreaming()) {
            throw new IllegalStateException("Already streaming");
        }

        // Cleared before starting so selectFile rejects calls until the new torrent is prepared.
        filesAvailable = false;
        torrentStream.startStream(source);
    }

    public void stopStream() {
        Logger.log(TAG, "Stop stream");

        // Throws when nothing is streaming, so callers should check isStreaming first.
        if(torrentStream.isStreaming()) {
            torrentStream.stopStream();
        }
        else {
            throw new IllegalStateException("No torrent is streaming");
        }
    }

    public boolean isStreaming() {
        return torrentStream.isStreaming();
    }

    public void setPlayTorrentListener(final PlayTorrentListener playTorrentListener) {
        this.playTorrentListener = playTorrentListener;
    }

    public void selectFile(final int fileIndex) {
        // Valid only after onStreamPrepared; otherwise throws IllegalStateException.
        if(filesAvailable) {
            currentTorrent.setSelectedFileIndex(fileIndex);
            Logger.log(TAG, "File selezionato per il download " + currentTorrent.getVideoFile());
        }
        else {
            throw new IllegalStateException("No file available");
        }
    }

    public void startDownload(FragmentManager fragmentManager) {
        Logger.log(TAG, "Avviato il download del file selezionato");
        // The dialog is shown before the download starts so that progress callbacks find it
        // displayed.
        preBufferingDialog.show(fragmentManager, PreBufferingDialog.class.getName());
        currentTorrent.startDownload();
    }

    public void setOnFilesAvailableListener(
            final OnFilesAvailableListener onFilesAvailableListener) {
        this.onFilesAvailableListener = onFilesAvailableListener;
    }

    public interface OnFilesAvailableListener {
        /**
         * Receives the prepared torrent's file names; onError is called on stream errors together
         * with PlayTorrentListener.onError.
         */
        void onFilesAvailable(String[] filesName);

        void onError();
    }

    public interface PlayTorrentListener {
        /**
         * Richiamato quando l'invio della richiesta è stato completato e il file è disponibile
         * @param uriFile Uri del file
         * @param filename nome del file scaricato.
         */
        void onFileReady(String uriFile, String filename);

        void onError();

        /**
         * Receives the amount downloaded so far in whole megabytes, as computed in
         * onStreamProgress.
         */
        void onDownloadProgress(long downloaded);

        /**
         * Called after the pre-buffering dialog is interrupted and the stream has been stopped.
         */
        void onActionInterrupted();
    }
}
