package it.nm.core.parser;

import it.nm.core.ClientHttp;
import it.nm.exception.RequestException;
import it.nm.model.Torrent;

import java.io.IOException;
import java.util.List;

/**
 * Controller del package {@link it.nm.core.parser}
 * Permette la comunicazione tra {@link it.nm.core.CoreController} e le classi del package
 */
public class ParserController {

    public static final int LIME_TORRENTS = 1;
    public static final int TORRENTS_DOWNLOAD = 2;
    private boolean hasMoreResults;
    private ClientHttp clientHttp;

    public ParserController() {
        clientHttp = new ClientHttp();
    }

    protected void noMoreResults(){
        hasMoreResults = false;
    }

    public boolean hasMoreResults(){
        return hasMoreResults;
    }

    /**
     * @see Parser
     */
    public List<Torrent> getTorrents(String query, int numberPage, Parser.TorrentSite site, Parser.TorrentOrder order) throws IOException, RequestException.QueryException {
        // A parser that returns a null url must accept a null page in getTorrents, because no
        // request is made for it.
        Parser parser = site.getParser();
        String url = parser.getUrl(query, numberPage, order);
        return parser.getTorrents(url != null ? clientHttp.getPage(url) : null);
    }

    /**
     * Ritorna i dettagli per un torrent se l'url non e' vuoto e la magnet non e' stata ancora ottenuta
     * @see Torrent
     * @return Torrent
     */
    public Torrent getTorrentDetails(Torrent torrent) throws IOException {
        String url = torrent.getUrl();
        // Se la magnet e' gia' stata trovata, evitare ulteriori richieste
        return (torrent.getMagnet().equals("") && !url.equals("")) ?
                torrent.getNameSite().getParser().getTorrentDetails(clientHttp.getPage(url), torrent) :
                torrent;
    }

    public void cancelAllRequests(){
        // Cancels through the client shared by every request of this controller.
        clientHttp.cancelAllRequests();
    }
}
