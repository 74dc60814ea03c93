package it.nm.ui;

import android.os.AsyncTask;

import it.nm.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Task asincrono che permette il download di un file
 */
public class DownloadFileAsyncTask extends AsyncTask<Object, Object, Boolean> {

    /**
     * Written in doInBackground and read in onPostExecute. Every path that returns FALSE sets it
     * first.
     */
    private final File file;
    private final String url;
    private final OnFileDownloadedListener onFileDownloadedListener;
    private IOException caughtException;

    /**
     * Costruttore.
     * @param url indirizzo dal quale scaricare il file
     * @param file nel quale salvare il file
     * @param onFileDownloadedListener listener al quale notificare il download.
     */
    public DownloadFileAsyncTask(final String url, final File file,
                                 final OnFileDownloadedListener onFileDownloadedListener) {
        this.file = file;
        this.url = url;
        this.onFileDownloadedListener = onFileDownloadedListener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // A null or empty url skips the download and is reported as a MalformedURLException.
        if(this.url != null && !this.url.isEmpty()) {
            try {
                Utility.DownloadFile(this.url, this.file);
                return Boolean.TRUE;
            } catch (IOException e) {
                caughtException = e;
                return Boolean.FALSE;
            }
        }
        caughtException = new MalformedURLException("URL: " + url);
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // This runs on the UI thread, so the listener may touch views. The listener must be
        // non-null on both paths.
        if(success) {
            onFileDownloadedListener.onFileDownloaded(file);
        }
        else {
            onFileDownloadedListener.onFileDownloadError(caughtException);
        }
    }

    /**
     * Interfaccia di callback per la conferma del download di un file.
     */
    public interface OnFileDownloadedListener {

        /**
         * Richiamato quando un file .torrent è stato scaricato.
         * @param file .torrent
         */
        void onFileDownloaded(File file);

        /**
         * Richiamato quando si è verificato un errore nel recuper del file da download.
         * @param e eccezione catturata nel tenativo di reperire il file.
         */
        void onFileDownloadError(IOException e);
    }
}
