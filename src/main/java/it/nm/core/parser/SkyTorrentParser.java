/*
 * Parses result pages of one torrent index into Torrent objects tagged SKY_TORRENT and builds its
 * query-string search URLs. Each row already yields title, file link, magnet, category, size,
 * date, seeds and leechers. For that reason getTorrentDetails returns the preview as it is, and no
 * detail URL is ever set.
 */
package it.nm.core.parser;

import it.nm.model.Torrent;

import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SkyTorrentParser extends Parser {

    private static final int MAX_ELEMENT = 25;
    private static final String DOMINIO = "https://www.skytorrents.lol";
    private static final String URL_COMP = "/?";

    @Override
    public List<Torrent> getTorrents(String html) {
        List<Torrent> torrents = new LinkedList<>();
        if (html.contains("Found 0 results")) {
            return torrents;
        }
        // Rows are read from the last tbody#results on the page.
        Elements tableTr = Jsoup.parse(html).select("tbody#results").last().select("tr");
        for (Element tr  : tableTr) {
            Elements infoTd = tr.select("td");
            // Links in the first cell are taken by position: 0 is the title, 1 the file link and 2
            // the magnet, and the last link's text is the category. Fewer than three links throws
            // IndexOutOfBoundsException.
            Elements infoTorrent = infoTd.get(0).select("a");
            String title = infoTorrent.get(0).html();
            String file = "https:" + infoTorrent.get(1).attr("href");
            String magnet = infoTorrent.get(2).attr("href");
            // Spaces are removed and the text lowercased to match the labels in
            // SkyTorrentCategory.
            String category = infoTd.get(0).select("a").last().html().replaceAll(" ", "").toLowerCase();
            // Cells 1, 3, 4 and 5 hold size, date, seeds and leechers; cell 2 is not read.
            String size = infoTd.get(1).html();
            String date = infoTd.get(3).html();
            String seeds = infoTd.get(4).html();
            String leech = infoTd.get(5).html();
            torrents.add(new Torrent.Builder()
                    .setName(title)
                    .setFileUrl(file)
                    .setMagnet(magnet)
                    .setNameSite(TorrentSite.SKY_TORRENT)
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
    public String getUrl(String query, int page, TorrentOrder order) {
        String tmp = urlEconde(query);
        // After urlEconde, every '-' becomes '+'. With encoded query q, page 3 and no order, the
        // URL ends in "/?query=q&page=3".
        return DOMINIO + URL_COMP + "query=" + tmp.replace("-", "+") + "&page=" +page + (order != null ? getOrderUrl(order) : "");
    }

    @Override
    public Torrent getTorrentDetails(String html, Torrent previewTorrent) {
        return previewTorrent;
    }

    @Override
    protected String getOrderUrl(TorrentOrder order) {
        switch (order) {
            case DATA:
                return "&sort=created";
            case SIZE:
                // SIZE adds no sort parameter, the same as an order with no case.
                return "";
            case SEEDS:
                return "&sort=seeds";
            case LEECHS:
                return "&sort=leechers";
            default:
                return "";
        }
    }

    @Override
    protected String[] getSoftwareCategory() {
        return SkyTorrentCategory.SOFTWARE_SKY_TORRENT.getCategories();
    }

    @Override
    protected String[] getGameCategories() {
        return SkyTorrentCategory.GAME_SKY_TORRENT.getCategories();
    }

    @Override
    protected String[] getMusicCategory() {
        return SkyTorrentCategory.MUSIC_SKY_TORRENT.getCategories();
    }

    @Override
    protected String[] getMovieCategories() {
        return SkyTorrentCategory.MOVIE_SKY_TORRENT.getCategories();
    }

    @Override
    protected String[] getBookCategories() {
        return SkyTorrentCategory.BOOK_SKY_TORRENT.getCategories();
    }

    @Override
    public int elementsPerPage() {
        return MAX_ELEMENT;
    }

    /**
     * Lowercased, space-free link texts grouped by content type; the movie group also accepts
     * resolution and rip labels such as "1080" and "dvdrip".
     */
    private enum SkyTorrentCategory {
        SOFTWARE_SKY_TORRENT(new String[]{"software"}),
        GAME_SKY_TORRENT(new String[]{"games",}),
        MUSIC_SKY_TORRENT(new String[]{"album","audio"}),
        BOOK_SKY_TORRENT(new String[]{"doc", "ebook","epub","mobi", "kindle"}),
        MOVIE_SKY_TORRENT(new String[]{"video","show","movie","1080","720","hd","sd","bdrip","dvdrip"});

        private String[] names;

        SkyTorrentCategory(String[] names) {
            this.names = names;
        }

        public String[] getCategories() {
            return names;
        }
    }
}
