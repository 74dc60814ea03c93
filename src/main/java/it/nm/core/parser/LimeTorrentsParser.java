/*
 * Scrapes one site in three steps. getUrl builds a path-style search url and rejects queries under
 * three characters. getTorrents turns each result row into a Torrent with its file link already
 * set. getTorrentDetails reads the magnet and a file link from the detail page. Site category
 * names map to TorrentCategory through the LimeTorrentsCategory lists.
 */
package it.nm.core.parser;

import it.nm.exception.RequestException;
import it.nm.model.Torrent;

import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LimeTorrentsParser extends Parser {

    private static final String DOMINIO = "https://www.limetorrents.info";
    private static final String URL_COMP = "/search/all/";
    private static final int MAX_ELEMENT = 53;

    @Override
    public List<Torrent> getTorrents(String html) {
        LinkedList<Torrent> list = new LinkedList<>();
        // A no-results page returns an empty list without parsing.
        if (html.contains("No results found"))
            return list;
        Document document = Jsoup.parse(html);
        Elements trs = document.select("tr:has(td.tdleft)");
        String nome, url;
        for (Element tr : trs) {
            // Takes the first link without class csprite_dl14 as the title link and skips rows
            // that have none.
            Element aTor = tr.select("a:not(.csprite_dl14)").first();
            if (aTor == null)
                continue;
            url = DOMINIO + "/" + aTor.attr("href");
            // Rows whose link is not an .html detail page are skipped too.
            if (!url.contains(".html"))
                continue;
            Elements td = tr.select("td.tdnormal");
            nome = aTor.html();
            // The file url is the href of the row's very first link, which is not the title link
            // chosen above.
            String fileUrl = tr.select("a").first().attr("href");
            // The first tdnormal cell reads like "2 days ago - in TV shows". The text before " - "
            // is the age. The rest, with "in " and spaces removed and lowercased, becomes
            // "tvshows", a movie label. A cell without " - " makes split[1] throw.
            String[] split = td.get(0).html().split(" - ");
            String added = split[0];
            String categoria = split[1].replace("in ", "").replaceAll(" ", "").toLowerCase();
            String size = td.get(1).html();
            String seeds = tr.select("td.tdseed").html();
            String leechs = tr.select("td.tdleech").html();
            // Health is the class name of the first div in the td.tdright cell with "hb" removed,
            // so hb8 gives "8".
            String health = tr.select("td.tdright").select("div").first().className().replace("hb", "");
            Torrent torrent = new Torrent.Builder()
                    .setName(nome)
                    .setUrl(url)
                    .setNameSite(TorrentSite.LIME_TORRENTS)
                    .setFileUrl(fileUrl)
                    .setTorrentCategory(getCategory(categoria))
                    .setSeeds(seeds)
                    .setLeechs(leechs)
                    .setAdded(added)
                    .setSize(size)
                    .setHealth(health)
                    .build();
            list.add(torrent);
        }
        return list;
    }

    @Override
    public Torrent getTorrentDetails(String html, Torrent tor) {
        // The magnet may be null when the page contains none.
        String magnet = getMagnetTorrent(html);
        String fileUrl = "";
        try {
            // Any failure to find div.dltorrent or its first child leaves fileUrl empty.
            fileUrl = Jsoup.parse(html).select("div.dltorrent").first().children().get(0).attr("href");
        } catch (Exception ignored) {}
        return new Torrent.Builder()
                .setTorrent(tor)
                .setFileUrl(fileUrl)
                .setMagnet(magnet)
                .build();
    }

    @Override
    public String getUrl(String cerca, int page, TorrentOrder order) throws RequestException.QueryException {
        // Rejects the query before any request is made, so "ab" throws QueryException.
        if (cerca.length() < 3)
            throw new RequestException.QueryException("short length query");
        // The order segment comes before the page number. For example "spider man", page 1, SEEDS
        // gives /search/all/spider-man/seeds/1/.
        return DOMINIO + URL_COMP + urlEconde(cerca) + "/" +
                (order != null ? getOrderUrl(order) : "") + page + "/";
    }

    @Override
    protected String getOrderUrl(TorrentOrder order) {
        switch (order) {
            case DATA:
                return "date/";
            case SIZE:
                return "size/";
            case SEEDS:
                return "seeds/";
            case LEECHS:
                return "leechs/";
            default:
                return "";
        }
    }

    @Override
    protected String[] getSoftwareCategory() {
        return LimeTorrentsCategory.SOFTWARE_LIME_TORRENTS.getCategories();
    }

    @Override
    protected String[] getGameCategories() {
        return LimeTorrentsCategory.GAME_LIME_TORRENTS.getCategories();
    }

    @Override
    protected String[] getMusicCategory() {
        return LimeTorrentsCategory.MUSIC_LIME_TORRENTS.getCategories();
    }

    @Override
    protected String[] getMovieCategories() {
        return LimeTorrentsCategory.MOVIE_LIME_TORRENTS.getCategories();
    }

    @Override
    protected String[] getBookCategories() {
        return LimeTorrentsCategory.BOOK_LIME_TORRENTS.getCategories();
    }

    @Override
    public int elementsPerPage() {
        return MAX_ELEMENT;
    }

    /**
     * Enum contenente le categorie del sito associate alle categorie di {@link Torrent}
     */
    private enum LimeTorrentsCategory {
        SOFTWARE_LIME_TORRENTS("applications"),
        GAME_LIME_TORRENTS("games"),
        MUSIC_LIME_TORRENTS("music"),
        /**
         * The empty list means no site category maps to BOOK.
         */
        BOOK_LIME_TORRENTS(),
        MOVIE_LIME_TORRENTS("movies", "tvshows", "anime");

        private String[] names;

        LimeTorrentsCategory(String... names) {
            this.names = names;
        }

        public String[] getCategories() {
            return names;
        }
    }


}
