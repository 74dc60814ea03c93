/*
 * Facade over a single ParserController that passes each call straight through, so searches,
 * detail lookups and cancellation share one HTTP client. The deprecated search overloads fill in
 * the missing arguments with defaults and a null order.
 */
package it.nm.core;

import it.nm.core.parser.Parser;
import it.nm.core.parser.ParserController;
import it.nm.exception.RequestException;
import it.nm.model.Torrent;

import java.io.IOException;
import java.util.List;

//Controller del core
public class CoreController {

    private ParserController parserController;

    public CoreController() {
        this.parserController = new ParserController();
    }

    @Deprecated
    public List<Torrent> getTorrents(String query) throws IOException, RequestException.QueryException {
        // Uses the first site entry and page 0, while the two-argument overload uses page 1 for
        // the chosen site.
        return parserController.getTorrents(query, 0, Parser.TorrentSite.LIME_TORRENTS, null);
    }

    @Deprecated
    public List<Torrent> getTorrents(String query, Parser.TorrentSite site) throws IOException, RequestException.QueryException {
        return parserController.getTorrents(query, 1, site, null);
    }

    @Deprecated
    public List<Torrent> getTorrents(String query, Parser.TorrentSite site, int numberPage) throws IOException, RequestException.QueryException {
        return parserController.getTorrents(query, numberPage, site, null);
    }

    public List<Torrent> getTorrents(String query, Parser.TorrentSite site, int numberPage, Parser.TorrentOrder order) throws IOException, RequestException.QueryException {
        // A null order adds no sort fragment in any of the parsers here. How the page number is
        // used depends on each parser's getUrl.
        return parserController.getTorrents(query, numberPage, site, order);
    }
    public Torrent getTorrentDetails(Torrent torrent) throws IOException {
        return parserController.getTorrentDetails(torrent);
    }

    public void cancelAllRequests() {
        parserController.cancelAllRequests();
    }
}
