package it.nm.ui;

import it.nm.core.parser.Parser;
import it.nm.ui.listeners.SearchTorrentsCallback;

/**
 * Classe interfaccia che provvede all'aggiornamento della view di ricerca della query nei vari siti torrent
 */
public interface LoadMoreTorrents {

    /**
     * The activity hosting TorrentWebsiteFragment implements this. Results come back through
     * callback.
     */
    void asyncLoad(int currentPage, Parser.TorrentSite siteName, SearchTorrentsCallback callback);

}
