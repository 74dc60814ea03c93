package it.nm.ui.listeners;

import it.nm.model.Torrent;

import java.util.List;

/**
 * Receives one page of a site's results, or the error that stopped it, on the main thread.
 */
public interface SearchTorrentsCallback {

    void onResult(List<Torrent> torrents);

    void onError(Exception e);
}
