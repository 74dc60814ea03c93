/*
 * Builds search URLs for one torrent index and turns its result and detail pages into Torrent
 * objects tagged SETTEXP. getUrl rejects queries shorter than three characters and switches to a
 * separate sort path when an order is given. getTorrents reads each row of the results table into
 * a preview with URL, category, seeds, leechers, date and size. getTorrentDetails then adds the
 * magnet and a file link taken from the detail page.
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

public class SetteXParser extends Parser {

    private static final int MAX_ELEMENT = 20;
    private static final String DOMINIO = "http://www.1337x.one";
    private static final String URL_COMP = "/search/";
    /**
     * Used in place of URL_COMP whenever a sort order is requested.
     */
    private static final String URL_COMP_ORD = "/sort-search/";


    @Override
    public List<Torrent> getTorrents(String html) {
        List<Torrent> torrents = new LinkedList<>();
        if (html.contains("No results were returned")) {
            return torrents;
        }
        // Rows come from the first table.table-list, and the loop starts at 1 to skip its header
        // row.
        Elements tableTr = Jsoup.parse(html).select("table.table-list").first().select("tr");
        for (int i = 1; i < tableTr.size(); i++) {
            Element td = tableTr.get(i);
            Element nameTd = td.select("td.name").first();

            // The title link is the first anchor without the icon class; the row's i element
            // carries the category in its class.
            Element infoTd = nameTd.select("a:not(.icon)").first();
            // The category is the i element's class with "flaticon-" removed, spaces removed and
            // lowercased, so "flaticon-hd" gives "hd", which falls in MOVIE_SETTEX.
            String category = nameTd.select("i").first().attr("class").replace("flaticon-","").replaceAll(" ", "").toLowerCase();
            String url = DOMINIO + infoTd.attr("href");
            String title = infoTd.html();
            String seeds = td.select("td.seeds").html();
            String leech = td.select("td.leeches").html();
            String date = td.select("td.coll-date").html();
            // ownText keeps only the size cell's direct text and leaves out the text of its child
            // elements.
            String size = td.select("td.size").first().ownText();

            torrents.add(new Torrent.Builder()
                    .setName(title)
                    .setUrl(url)
                    .setNameSite(TorrentSite.SETTEXP)
                    .setTorrentCategory(getCategory(category))
                    .setSeeds(seeds)
                    .setLeechs(leech)
                    .setAdded(date)
                    .setSize(size)
                    .build());
        }
        return torrents;
    }

    @Override
    public String getUrl(String query, int page, TorrentOrder order) throws RequestException.QueryException {
        // Queries under three characters raise QueryException before any URL is built.
        if (query.length() < 3) {
            throw new RequestException.QueryException("short length query");
        }
        String tmp = urlEconde(query);
        // After urlEconde, every '-' in the result becomes %20.
        tmp = tmp.replace("-", "%20");
        String comp = "";
        String dom = URL_COMP;
        // With an order, the path uses sort-search plus the order segment and "desc/". For
        // example, encoded query q, SEEDS and page 2 give "/sort-search/q/seeders/desc/2/", and
        // with no order the same input gives "/search/q/2/". An order with no case still adds
        // "desc/".
        if (order != null) {
            comp = getOrderUrl(order);
            comp += "desc/";
            dom = URL_COMP_ORD;
        }
        return DOMINIO + dom + tmp + "/" + comp + page + "/";
    }

    @Override
    public Torrent getTorrentDetails(String html, Torrent previewTorrent) {
        Document doc = Jsoup.parse(html);
        String magnet = getMagnetTorrent(html);
        String file = "";
        // The file URL is the first link inside the first ul.dropdown-menu. Any exception, such as
        // a missing menu, leaves it empty, and the magnet is still returned.
        try {
            file = doc.select("ul.dropdown-menu").first().select("a").first().attr("href");
        } catch (Exception ignore) {
        }
        return new Torrent.Builder().setTorrent(previewTorrent).setFileUrl(file).setMagnet(magnet).build();
    }

    @Override
    protected String getOrderUrl(TorrentOrder order) {
        // Each segment ends in '/' because getUrl appends "desc/" directly after it.
        switch (order) {
            case DATA:
                return "time/";
            case SIZE:
                return "size/";
            case SEEDS:
                return "seeders/";
            case LEECHS:
                return "leechers/";
            default:
                return "";
        }
    }

    @Override
    protected String[] getSoftwareCategory() {
        return SetteXCategory.SOFTWARE_SETTEX.getCategories();
    }

    @Override
    protected String[] getGameCategories() {
        return SetteXCategory.GAME_SETTEX.getCategories();
    }

    @Override
    protected String[] getMusicCategory() {
        return SetteXCategory.MUSIC_SETTEX.getCategories();
    }

    @Override
    protected String[] getMovieCategories() {
        return SetteXCategory.MOVIE_SETTEX.getCategories();
    }

    @Override
    protected String[] getBookCategories() {
        return SetteXCategory.BOOK_SETTEX.getCategories();
    }

    @Override
    public int elementsPerPage() {
        return MAX_ELEMENT;
    }

    /**
     * Maps each content group to the icon-class names seen in rows; "music-video" is grouped with
     * movies, not music.
     */
    private enum SetteXCategory {
        SOFTWARE_SETTEX(new String[]{"apps"}),
        GAME_SETTEX(new String[]{"old-joystick","xbox","playstation",}),
        MUSIC_SETTEX(new String[]{"mp3","lossless","album","music-single", "discography","audiobook"}),
        BOOK_SETTEX(new String[]{"ebook", "tutorial"}),
        MOVIE_SETTEX(new String[]{"hd","h264","video-dual-sound", "divx", "dvd", "music-video", "documentary"});

        private String[] names;

        SetteXCategory(String[] names) {
            this.names = names;
        }

        public String[] getCategories() {
            return names;
        }
    }
}
