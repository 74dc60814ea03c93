/*
 * Scrapes one site's search results into Torrent objects. getUrl builds a search url only for
 * pages up to 1 and returns null beyond that. ParserController turns that null into a null page,
 * and getTorrents then yields an empty list. Every row is marked as a movie and gets "-" for
 * leeches. No detail page is read, so getTorrentDetails returns its argument unchanged.
 */
package it.nm.core.parser;

import it.nm.exception.RequestException;
import it.nm.model.Torrent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EZTVParser extends Parser {

    private static final String DOMINIO = "https://eztv.ag";

    @Override
    public List<Torrent> getTorrents(String html) {
        List<Torrent> list = new ArrayList<>();
        if(html!=null) {
            Document document = Jsoup.parse(html);
            // Results are read from the last table in the page.
            Element table = document.select("table").last();
            Elements trs = table.select("tbody > tr");
            // Skips the first two body rows before reading entries; subList throws if the table
            // has fewer than two rows.
            trs = new Elements(trs.subList(2,trs.size()));
            for (Element tr: trs) {
                // Cells are read by position: 1 holds the title link and name, 2 the magnet link,
                // 3 size, 4 age, 5 seeds. The href is relative, so the domain is prefixed.
                String url = DOMINIO + tr.child(1).child(0).attr("href");
                String name = tr.child(1).text();
                String magnet = tr.child(2).child(0).attr("href");
                String size = tr.child(3).text();
                String added = tr.child(4).text();
                String seeds = tr.child(5).text();
                Torrent torrent = new Torrent.Builder()
                        .setNameSite(TorrentSite.EZTV)
                        .setUrl(url)
                        .setName(name)
                        .setMagnet(magnet)
                        .setSize(size)
                        .setTorrentCategory(getCategory("movie"))
                        .setAdded(added)
                        .setSeeds(seeds)
                        .setLeechs("-")
                        .build();
                list.add(torrent);
            }
        }
        return list;
    }

    @Override
    public Torrent getTorrentDetails(String html, Torrent torrent) {
        return torrent;
    }

    @Override
    public String getUrl(String query, int page, TorrentOrder torrentOrder) throws RequestException.QueryException {
        // Only one page is served. Page 2 or above gives null, so no request is made.
        if(page>1)
            return null;
        return DOMINIO + "/search/" + URLEncoder.encode(query).replace("%20","-");
    }

    @Override
    protected String getOrderUrl(TorrentOrder order) {
        // Ordering is not supported, so the order argument has no effect on the url.
        return "";
    }

    @Override
    protected String[] getSoftwareCategory() {
        return new String[0];
    }

    @Override
    protected String[] getGameCategories() {
        return new String[0];
    }

    @Override
    protected String[] getMusicCategory() {
        return new String[0];
    }

    @Override
    protected String[] getMovieCategories() {
        return new String[]{"movie"};
    }

    @Override
    protected String[] getBookCategories() {
        return new String[0];
    }

    @Override
    public int elementsPerPage() {
        return 0;
    }
}
