/*
 * Builds search URLs for one torrent index and parses its pages into Torrent objects tagged
 * TORRENT_FUNK, in two steps. getTorrents collects previews from the results table.
 * getTorrentDetails takes a detail page's HTML and adds the file URL and magnet to a preview. No
 * category is set, and every category array is empty.
 */
package it.nm.core.parser;

import it.nm.model.Torrent;

import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Rows give url, title, date, size, seeds and leechers. The file link and magnet come only from the
 * detail page.
 */
public class TorrentFunkParser extends Parser {


    /**
     * Fifty rows per results page, the value elementsPerPage reports.
     */
    private static final int MAX_ELEMENT = 50;
    private static final String DOMINIO = "https://www.torrentfunk2.com";
    private static final String URL_COMP = "/all/torrents/";

    @Override
    public List<Torrent> getTorrents(String html) {
        List<Torrent> torrents = new LinkedList<>();
        if (html.contains("No results found")) {
            return torrents;
        }
        // Rows come from the last table.tmain on the page, and starting the loop at 1 skips its
        // first row.
        Elements tableTr = Jsoup.parse(html).select("table.tmain").last().select("tr");
        for (int i = 1; i < tableTr.size(); i++) {
            Element infoTd = tableTr.get(i);
            // The row's first anchor gives the detail href, made absolute with DOMINIO, and its
            // text is the title.
            Element infoTorrent = infoTd.select("a").first();
            String url = DOMINIO + infoTorrent.attr("href");
            String title = infoTorrent.text();
            // Date and size are the first and second td.tc cells; seeds and leechers come from
            // td.tul and td.tdl.
            String date = infoTd.select("td.tc").first().html();
            String size = infoTd.select("td.tc").get(1).html();
            String seeds = infoTd.select("td.tul").html();
            String leech = infoTd.select("td.tdl").html();
            torrents.add(new Torrent.Builder()
                    .setName(title)
                    .setUrl(url)
                    .setNameSite(TorrentSite.TORRENT_FUNK)
                    .setSeeds(seeds)
                    .setAdded(date)
                    .setSize(size)
                    .setLeechs(leech)
                    .build());
        }
        return torrents;
    }

    @Override
    public String getUrl(String query, int page, TorrentOrder order) {
        // The page number goes into the path before ".html?", and the sort parameters follow the
        // '?'. With encoded query q, page 2 and SEEDS, the URL ends in
        // "/all/torrents/q/2.html?&sort=seeds&o=desc".
        return DOMINIO + URL_COMP + urlEconde(query) + "/" + page + ".html?" + (order != null ? getOrderUrl(order) : "");
    }

    @Override
    public Torrent getTorrentDetails(String html, Torrent previewTorrent) {
        String file = "";
        try {
            // Finds where a ".torrent" href ends. If there is none, index is -1, the first
            // charAt(-2) throws, and the catch leaves the file URL empty.
            int index = html.indexOf(".torrent\" rel");
            System.out.print(index);
            StringBuilder core = new StringBuilder();
            // walk backwards from the ".torrent" link to the opening quote of its href
            while (html.charAt(--index) != '"') {
                core.append(html.charAt(index));
            }
            // Characters were collected backwards, so reverse() restores their order and
            // ".torrent" is added back. For href="/t/x.torrent" rel, "/t/x" is read and the URL
            // becomes DOMINIO + "/t/x.torrent".
            core.reverse();
            core.append(".torrent");
            file = DOMINIO + core.toString();
        } catch (Exception ignore) {
        }
        // The magnet is read even when the file link search failed.
        String magnet = getMagnetTorrent(html);
        return new Torrent.Builder().setTorrent(previewTorrent).setFileUrl(file).setMagnet(magnet).build();
    }

    @Override
    protected String getOrderUrl(TorrentOrder order) {
        // Every known order sorts in descending order; LEECHS and any other value add nothing.
        switch (order) {
            case DATA:
                return "&sort=added&o=desc";
            case SIZE:
                return "&sort=size&o=desc";
            case SEEDS:
                return "&sort=seeds&o=desc";
            default:
                return "";
        }
    }

    @Override
    protected String[] getSoftwareCategory() {
        return TorrentFunkCategory.SOFTWARE_TORRENT_FUNK.getCategories();
    }

    @Override
    protected String[] getGameCategories() {
        return TorrentFunkCategory.GAME_TORRENT_FUNK.getCategories();
    }

    @Override
    protected String[] getMusicCategory() {
        return TorrentFunkCategory.MUSIC_TORRENT_FUNK.getCategories();
    }

    @Override
    protected String[] getMovieCategories() {
        return TorrentFunkCategory.MOVIE_TORRENT_FUNK.getCategories();
    }

    @Override
    protected String[] getBookCategories() {
        return TorrentFunkCategory.BOOK_TORRENT_FUNK.getCategories();
    }

    @Override
    public int elementsPerPage() {
        return MAX_ELEMENT;
    }

    private enum TorrentFunkCategory {
        SOFTWARE_TORRENT_FUNK(new String[]{}),
        GAME_TORRENT_FUNK(new String[]{}),
        MUSIC_TORRENT_FUNK(new String[]{}),
        BOOK_TORRENT_FUNK(new String[]{}),
        MOVIE_TORRENT_FUNK(new String[]{});

        private String[] names;

        TorrentFunkCategory(String[] names) {
            this.names = names;
        }

        public String[] getCategories() {
            return names;
        }
    }
}
