/*
 * Base for the per-site scrapers. Each subclass supplies getUrl and getOrderUrl to build a search
 * url, getTorrents and getTorrentDetails to read fetched HTML, and five category lists.
 * getCategory uses those lists to map a site's label to TorrentCategory. TorrentSite ties each
 * site to one parser instance, a display name and an enabled flag.
 */
package it.nm.core.parser;

import it.nm.exception.RequestException;
import it.nm.model.Torrent;
import it.nm.model.TorrentCategory;

import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Classe base che definisce le principali funzionalita' dei parser per i diversi siti di torrent
 */
public abstract class Parser {

    // Codifica la query in formato url (ad esempio "spiderman homecoming" trasformato in
    // "spiderman-homecoming")
    protected String urlEconde(String daEnc) {
        // URLEncoder then percent-encodes the rest, so "a&b c" becomes "a%26b-c".
        return URLEncoder.encode(daEnc.replaceAll(" ", "-"));
    }

    public abstract List<Torrent> getTorrents(String page);

    public abstract Torrent getTorrentDetails(String page, Torrent torrent);

    public abstract int elementsPerPage();

    // Estrae il primo link magnet dalla pagina, null se assente
    public String getMagnetTorrent(String html) {
        int start = html.indexOf("magnet:?");
        String magnet = null;
        if (start != -1) {
            int end = start;
            // The magnet ends at the first quote, apostrophe or '>'. It throws if none follows
            // before the end of the page. Entities such as &amp; are decoded afterwards.
            while (html.charAt(end) != '\"' && html.charAt(end) != '\'' && html.charAt(end) != '>')
                end++;
            magnet = StringEscapeUtils.unescapeHtml4(html.substring(start, end));
        }
        return magnet;
    }

    /**
     * Each parser is built once when the enum loads and is shared by every search on that site, so
     * any state a parser kept would carry across requests.
     */
    public enum TorrentSite {
        LIME_TORRENTS("LimeTorrents", new LimeTorrentsParser(), true),
        SKY_TORRENT("TorrentSky", new SkyTorrentParser(), false),
        SEED_PEER("SeedPeer", new SeedPeerParser(), true),
        ZOOQLE("Zooqle", new ZooqleParser(), true),
        PIRATE_BAY("PirateBay", new PirateBayParser(), true),
        SETTEXP("1337X", new SetteXParser(), true),
        EXTRA_TORRENT("ExtraTorrent", new ExtraTorrentParser(), true),
        TORRENT_FUNK("TorrentFunk", new TorrentFunkParser(), false),
        EZTV("EZTV", new EZTVParser(),  true),
        NYAA("Nyaa", new NyaaParser(), true);

        private final String name;
        private final Parser impl;
        /**
         * Read only by isEnabled, and neither getParser nor ParserController checks it.
         */
        private boolean enabled;

        TorrentSite(String name, Parser impl, boolean enabled) {
            this.name = name;
            this.impl = impl;
            this.enabled = enabled;
        }

        /**
         * Protected, so only code in this package, such as ParserController, can reach the parser.
         */
        protected Parser getParser() {
            return impl;
        }

        public String getName() {
            return name;
        }

        public int getMaxElementsPerPage() {
            return getParser().elementsPerPage();
        }


        public boolean isEnabled() {
            return enabled;
        }
    }

    protected abstract String getOrderUrl(TorrentOrder order);

    public abstract String getUrl(String cerca, int pagina, TorrentOrder ordine) throws RequestException.QueryException;

    protected TorrentCategory getCategory(String categoria){
        // Checks the lists in the fixed order software, game, music, movie, book, and the first
        // match wins. A label listed twice takes the earlier category. An unmatched or empty label
        // gives DEFAULT.
        categoria = categoria.trim();
        if(foundInArray(categoria ,getSoftwareCategory()))
            return TorrentCategory.SOFTWARE;
        else if(foundInArray(categoria, getGameCategories()))
            return TorrentCategory.GAME;
        else if(foundInArray(categoria, getMusicCategory()))
            return TorrentCategory.MUSIC;
        else if(foundInArray(categoria, getMovieCategories()))
            return TorrentCategory.MOVIE;
        else if(foundInArray(categoria, getBookCategories()))
            return TorrentCategory.BOOK;
        else
            return TorrentCategory.DEFAULT;
    }

    private boolean foundInArray(String target, String[] arr){
        for(String cur : arr){
            // Compares whole strings ignoring case, so "PCGame" matches "pcgame" but "pc" does not
            // match "pc game".
            if(target.toLowerCase().equals(cur.toLowerCase()))
                return true;
        }
        return false;
    }

    protected abstract String[] getSoftwareCategory();
    protected abstract String[] getGameCategories();
    protected abstract String[] getMusicCategory();
    protected abstract String[] getMovieCategories();
    protected abstract String[] getBookCategories();

    /**
     * Sort keys. Each parser turns one into its own url fragment, and a null order means none.
     */
    public enum TorrentOrder {
        DATA,
        SIZE,
        SEEDS,
        LEECHS
    }
}
