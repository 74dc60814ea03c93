/*
 * Turns a search-results page from one torrent index into Torrent objects tagged PIRATE_BAY, and
 * builds the search URLs for it. getUrl gives the address of a results page. getTorrents reads
 * each table row into a Torrent that already carries url, magnet, category, seeds, leechers, date
 * and size, so getTorrentDetails adds nothing. The private enum holds the lowercase category
 * labels that the category getters return.
 */
package it.nm.core.parser;

import it.nm.exception.RequestException;
import it.nm.model.Torrent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PirateBayParser extends Parser {

    /**
     * Thirty rows per results page, the value elementsPerPage reports.
     */
    private static final int MAX_ELEMENT = 30;
    private static final String DOMINIO = "https://pirateproxy.live";
    private static final String URL_COMP = "/search/";

    @Override
    public List<Torrent> getTorrents(String html) {
        List<Torrent> torrents = new ArrayList<>();
        // A page with the "No hits." marker gives an empty list before the selectors below run,
        // because they call first() and expect the results table to be there.
        if (html.contains("No hits.")) {
            return torrents;
        }

        // Rows come from the first tbody inside the first div#main-content, and the page is
        // expected to contain both.
        Elements trs = Jsoup.parse(html)
                .select("div#main-content").first()
                .select("tbody").first()
                .select("tr");

        for (int i = 0; i < trs.size(); i++) {
            Elements tds = trs.get(i).select("td");
            // Rows with fewer than four cells are skipped, so the fixed indexes 0 to 3 below stay
            // in range.
            if (tds.size() < 4) continue;

            Element infoTd = tds.get(0);
            Element descTd = tds.get(1);
            Element seedsTd = tds.get(2);
            Element leechTd = tds.get(3);

            // The category is the first cell's link text with spaces removed and lowercased, so
            // "Video" gives "video", which matches a label in PirateBayCategory.
            String category = infoTd.select("a").first().html().replaceAll(" ", "").toLowerCase();
            String title = descTd.select("a").first().html();
            // The font text is split on commas: "Uploaded X, Size Y, ..." gives font[0] "Uploaded
            // X", which becomes date "X", and font[1] " Size Y", which becomes size "Y".
            String[] font = descTd.select("font").first().ownText().split(",");
            String date = font[0].replace("Uploaded ", "");
            String size = font[1].replace(" Size ", "");
            // The first link of the description cell gives both the title and the detail URL; the
            // second link's href is taken as the magnet, so the cell needs at least two links.
            String url = descTd.select("a").first().attr("href");
            String magnet = descTd.select("a").get(1).attr("href");
            String seeds = seedsTd.html();
            String leech = leechTd.html();
            torrents.add(new Torrent.Builder()
                    .setName(title)
                    .setUrl(url)
                    .setMagnet(magnet)
                    .setNameSite(TorrentSite.PIRATE_BAY)
                    .setTorrentCategory(getCategory(category))
                    .setSeeds(seeds)
                    .setLeechs(leech)
                    .setAdded(date)
                    .setSize(size)
                    .build());
        }
        return torrents;
    }

    /**
     * When an order is given, its suffix from getOrderUrl takes the place of "/99/0". An order
     * with no case there gives "", so the path ends at the page number.
     */
    @Override
    public String getUrl(String query, int page, TorrentOrder order) throws RequestException.QueryException {
        // The query is URL-encoded, with spaces as %20. With no order the path ends in "/99/0".
        // For example, query "a b", page 2 and no order give "/search/a%20b/2/99/0".
        return DOMINIO + URL_COMP + URLEncoder.encode(query).replace("+", "%20") + "/" + page + (order != null ? getOrderUrl(order) : "/99/0");
    }

    /**
     * Returns the preview as given, since the list rows already supply every field.
     */
    @Override
    public Torrent getTorrentDetails(String html, Torrent previewTorrent) {
        return previewTorrent;
    }

    @Override
    protected String getOrderUrl(TorrentOrder order) {
        // Each known order maps to a path suffix appended after the page number; any other value
        // gives an empty suffix.
        switch (order) {
            case DATA:
                return "/3/0";
            case SIZE:
                return "/5/0";
            case SEEDS:
                return "/7/0";
            case LEECHS:
                return "/9/0";
            default:
                return "";
        }
    }

    @Override
    protected String[] getSoftwareCategory() {
        return PirateBayCategory.SOFTWARE_PIRATE_BAY.getCategories();
    }

    @Override
    protected String[] getGameCategories() {
        return PirateBayCategory.GAME_PIRATE_BAY.getCategories();
    }

    @Override
    protected String[] getMusicCategory() {
        return PirateBayCategory.MUSIC_PIRATE_BAY.getCategories();
    }

    @Override
    protected String[] getMovieCategories() {
        return PirateBayCategory.MOVIE_PIRATE_BAY.getCategories();
    }

    @Override
    protected String[] getBookCategories() {
        return PirateBayCategory.BOOK_PIRATE_BAY.getCategories();
    }

    @Override
    public int elementsPerPage() {
        return MAX_ELEMENT;
    }

    /**
     * Maps each content group to the category labels read from this site's rows; the book group
     * uses "other".
     */
    private enum PirateBayCategory {
        SOFTWARE_PIRATE_BAY(new String[]{"applications",}),
        GAME_PIRATE_BAY(new String[]{"games",}),
        MUSIC_PIRATE_BAY(new String[]{"audio",}),
        BOOK_PIRATE_BAY(new String[]{"other"}),
        MOVIE_PIRATE_BAY(new String[]{"video",});

        private String[] names;

        PirateBayCategory(String[] names) {
            this.names = names;
        }

        public String[] getCategories() {
            return names;
        }
    }
}
