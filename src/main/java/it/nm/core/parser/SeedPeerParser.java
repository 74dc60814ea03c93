/*
 * Parses result pages of one torrent index into Torrent objects tagged SEED_PEER and builds its
 * search URLs. getTorrents fills name, detail URL, size, date, seeds, leechers and health from
 * each row, but sets no magnet or category. getTorrentDetails must then be given the detail page's
 * HTML to add the magnet to the preview. All five category arrays are empty.
 */
package it.nm.core.parser;

import it.nm.model.Torrent;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SeedPeerParser extends Parser {

    private static final int MAX_ELEMENT = 25;
    private static final String DOMINIO = "https://www.seedpeer.me";
    private static final String URL_COMP = "/search/";

    @Override
    public List<Torrent> getTorrents(String html) {
        List<Torrent> torrents = new LinkedList<>();
        // The "No results" marker short-circuits to an empty list before the table selectors run.
        if (html.contains("No results")) {
            return torrents;
        }
        // Rows are taken from the last div.table-container on the page, across every tbody in it.
        Elements tableTr = Jsoup.parse(html).select("div.table-container").last().select("tbody").select("tr");
        for (Element tr : tableTr) {
            // Cells are read by position: 0 title and link, 1 date, 2 size, 3 seeds, 4 leechers, 5
            // health. A row with fewer than six cells throws IndexOutOfBoundsException.
            Elements infoTd = tr.select("td");
            // The title comes from the cell's title attribute, and the URL puts DOMINIO before the
            // link's relative href.
            String title = infoTd.get(0).attr("title");
            String url = DOMINIO + infoTd.get(0).select("a").attr("href");
            // HTML comments of the form "<!-- ... -->" that hold no '<' are stripped, then line
            // breaks are removed, so "<!-- x -->\n1 GB" becomes "1 GB".
            String size = infoTd.get(2).html().replaceAll("<!-- ([^<]*) -->", "").replaceAll("\n", "").replaceAll("\r", "");

            String date = infoTd.get(1).html().replaceAll("<!-- ([^<]*) -->", "").replaceAll("\n", "").replaceAll("\r", "");
            String seeds = infoTd.get(3).html().replaceAll("<!-- ([^<]*) -->", "").replaceAll("\n", "").replaceAll("\r", "");
            String leech = infoTd.get(4).html().replaceAll("<!-- ([^<]*) -->", "").replaceAll("\n", "").replaceAll("\r", "");
            // Health is the inner HTML of the progress element; it is an empty string when the
            // cell has none.
            String health = infoTd.get(5).select("progress").html();
            torrents.add(new Torrent.Builder()
                    .setName(title)
                    .setUrl(url)
                    .setNameSite(TorrentSite.SEED_PEER)
                    .setSeeds(seeds)
                    .setHealth(health)
                    .setLeechs(leech)
                    .setAdded(date)
                    .setSize(size)
                    .build());
        }
        return torrents;
    }

    @Override
    public String getUrl(String query, int page, TorrentOrder order) {
        // Spaces are encoded as %20 and the page goes in a page query parameter. For example,
        // query "a b", page 1 and no order give "/search/a%20b?page=1"; an order appends a sort
        // parameter.
        return DOMINIO + URL_COMP + URLEncoder.encode(query).replace("+", "%20") + "?page=" + page + (order != null ? getOrderUrl(order) : "");
    }

    @Override
    public Torrent getTorrentDetails(String html, Torrent previewTorrent) {
        // The magnet is read from the detail HTML with the inherited getMagnetTorrent, and the
        // builder starts from previewTorrent.
        String magnet = getMagnetTorrent(html);
        return new Torrent.Builder().setTorrent(previewTorrent).setMagnet(magnet).build();
    }


    @Override
    protected String getOrderUrl(TorrentOrder order) {
        // Orders with no case here, LEECHS included, add no sort parameter.
        switch (order) {
            case DATA:
                return "&sort=createdAt";
            case SIZE:
                return "&sort=size";
            case SEEDS:
                return "&sort=seeds";
            default:
                return "";
        }
    }

    @Override
    protected String[] getSoftwareCategory() {
        return SeedPeerCategory.SOFTWARE_SEED_PEER.getCategories();
    }

    @Override
    protected String[] getGameCategories() {
        return SeedPeerCategory.GAME_SEED_PEER.getCategories();
    }

    @Override
    protected String[] getMusicCategory() {
        return SeedPeerCategory.MUSIC_SEED_PEER.getCategories();
    }

    @Override
    protected String[] getMovieCategories() {
        return SeedPeerCategory.MOVIE_SEED_PEER.getCategories();
    }

    @Override
    protected String[] getBookCategories() {
        return SeedPeerCategory.BOOK_SEED_PEER.getCategories();
    }

    @Override
    public int elementsPerPage() {
        return MAX_ELEMENT;
    }

    private enum SeedPeerCategory {
        SOFTWARE_SEED_PEER(new String[]{}),
        GAME_SEED_PEER(new String[]{}),
        MUSIC_SEED_PEER(new String[]{}),
        BOOK_SEED_PEER(new String[]{}),
        MOVIE_SEED_PEER(new String[]{});

        private String[] names;

        SeedPeerCategory(String[] names) {
            this.names = names;
        }

        public String[] getCategories() {
            return names;
        }
    }
}
