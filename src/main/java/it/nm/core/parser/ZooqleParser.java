/*
 * Turns result pages of one torrent index into Torrent objects tagged ZOOQLE and builds its search
 * URLs. Rows give title, detail URL, magnet, size, date and a category taken from an icon class,
 * so getTorrentDetails returns the preview unchanged. Seeds and leechers are read from a health
 * cell whose bars may be absent or only partly present. "N/A" fills in whichever value is missing.
 */
package it.nm.core.parser;

import it.nm.model.Torrent;

import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ZooqleParser extends Parser {

    private static final int MAX_ELEMENT = 30;
    private static final String DOMINIO = "https://zooqle.com";
    private static final String URL_COMP = "/search?";

    @Override
    public List<Torrent> getTorrents(String html) {
        List<Torrent> torrents = new LinkedList<>();
        // Either of two no-result messages gives an empty list before the table is touched.
        if (html.contains("Sorry, no torrents match your query.") || html.contains("No torrents found.")) {
            return torrents;
        }

        // Every child of the first "table > tbody" is treated as a result row.
        Elements trs = Jsoup.parse(html)
                .select("table > tbody").get(0)
                .children();

        for (Element row : trs) {
            Elements data = row.getElementsByTag("td");
            if (data == null)
                continue;
            // Cells by position: 1 holds the title link, 2 the magnet as its last link, 3 the
            // size, 4 the date and 5 the seed and leech bars.
            Element infoTd = data.get(1);
            String size = data.get(3).text();
            String date = data.get(4).text();
            String magnet = data.get(2).select("a").last().attr("href");
            // The category is the second word of the first i element's class with "zqf-" removed,
            // so class "zqf zqf-movies" gives "movies". A class with a single word throws
            // ArrayIndexOutOfBoundsException.
            String category = data.select("i").first().attr("class").split(" ")[1].replace("zqf-", "").replaceAll(" ", "");
            Elements health = data.get(5).select("div");
            String seeds;
            String leech;

            // With two or more bars, the first is seeds and the second leechers. A lone bar counts
            // as leechers when its class contains "prog-r", otherwise as seeds. No health div
            // gives "N/A" for both.
            if (!health.isEmpty()) {
                Elements bars = health.get(0).children();
                if (bars.size() > 1) {
                    seeds = bars.get(0).text();
                    leech = bars.get(1).text();
                } else {
                    Element bar = bars.get(0);
                    if (bar.attr("class").contains("prog-r")) {
                        seeds = "N/A";
                        leech = bar.text();
                    } else {
                        seeds = bar.text();
                        leech = "N/A";
                    }
                }
            } else {
                seeds = "N/A";
                leech = "N/A";
            }

            // The first link of cell 1 gives the title text and a relative href made absolute with
            // DOMINIO.
            Element titleLink = infoTd.getElementsByTag("a").get(0);
            String url = DOMINIO + titleLink.attr("href");
            String title = titleLink.text();

            torrents.add(new Torrent.Builder()
                    .setName(title)
                    .setUrl(url)
                    .setMagnet(magnet)
                    .setNameSite(TorrentSite.ZOOQLE)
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
        // After urlEconde, every '-' becomes '+'. With encoded query q, page 2 and DATA, the URL
        // ends in "/search?q=q&pg=2&s=dt".
        return DOMINIO + URL_COMP + "q=" + tmp.replace("-", "+") + "&pg=" + page + (order != null ? getOrderUrl(order) : "");
    }

    @Override
    protected String getOrderUrl(TorrentOrder order) {
        // Each known order adds an s parameter; any other value adds nothing.
        switch (order) {
            case DATA:
                return "&s=dt";
            case SIZE:
                return "&s=sz";
            case SEEDS:
                return "&s=ns";
            case LEECHS:
                return "&s=ns";
            default:
                return "";
        }
    }

    @Override
    protected String[] getSoftwareCategory() {
        return ZooqleCategory.SOFTWARE_ZOOQLE.getCategories();
    }

    @Override
    protected String[] getGameCategories() {
        return ZooqleCategory.GAME_ZOOQLE.getCategories();
    }

    @Override
    protected String[] getMusicCategory() {
        return ZooqleCategory.MUSIC_ZOOQLE.getCategories();
    }

    @Override
    protected String[] getMovieCategories() {
        return ZooqleCategory.MOVIE_ZOOQLE.getCategories();
    }

    @Override
    protected String[] getBookCategories() {
        return ZooqleCategory.BOOK_ZOOQLE.getCategories();
    }

    @Override
    public int elementsPerPage() {
        return MAX_ELEMENT;
    }

    @Override
    public Torrent getTorrentDetails(String html, Torrent previewTorrent) {
        return previewTorrent;
    }

    /**
     * Category suffixes grouped by content type; the movie group also takes "tv" and "anime".
     */
    private enum ZooqleCategory {
        SOFTWARE_ZOOQLE(new String[]{"app"}),
        GAME_ZOOQLE(new String[]{"game",}),
        MUSIC_ZOOQLE(new String[]{"music"}),
        BOOK_ZOOQLE(new String[]{"book",}),
        MOVIE_ZOOQLE(new String[]{"movies", "tv", "anime",});

        private String[] names;

        ZooqleCategory(String[] names) {
            this.names = names;
        }

        public String[] getCategories() {
            return names;
        }
    }
}
