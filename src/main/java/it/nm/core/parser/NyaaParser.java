/*
 * Scrapes a search results table into Torrent objects and takes the magnet straight from each row,
 * so getTorrentDetails has nothing to read and returns its argument. getUrl builds a query-string
 * url and adds a sort part only when getOrderUrl yields a field. Categories come from the alt text
 * inside each row's first cell and map to TorrentCategory through the small lists below.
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

public class NyaaParser extends Parser {

    private static String DOMINIO = "https://nyaa.si";
    @Override
    public List<Torrent> getTorrents(String page) {
        List<Torrent> list = new ArrayList<>();
        // A no-results page yields an empty list without parsing.
        if(page.contains("No results found"))
            return list;

        Document root = Jsoup.parse(page);
        // Every child of the first table body is read as a result row with at least seven cells.
        Elements torrents = root.select("table > tbody").first().children();
        for(Element cur : torrents){
            String name = cur.child(1).text();
            String categoria = categoryFromElement(cur.child(0).child(0).child(0));
            // The magnet is the last link in the third cell.
            String magnet = cur.child(2).children().last().attr("href");
            String url = DOMINIO + cur.child(1).child(0).attr("href");
            String size = cur.child(3).text();
            String added = cur.child(4).text();
            String seeds = cur.child(5).text();
            String leechs = cur.child(6).text();
            Torrent torrent = new Torrent.Builder()
                    .setName(name)
                    .setMagnet(magnet)
                    .setNameSite(TorrentSite.NYAA)
                    .setSize(size)
                    .setAdded(added)
                    .setUrl(url)
                    .setSeeds(seeds)
                    .setLeechs(leechs)
                    .setTorrentCategory(getCategory(categoria))
                    .build();

            list.add(torrent);
        }
        return list;
    }

    private String categoryFromElement(Element init){
        try {
            // Keeps the alt text up to the first dash, trimmed, so "Audio - Lossless" gives
            // "Audio" and maps to MUSIC. On any exception it returns an empty string, which no
            // list contains, so the category becomes DEFAULT.
            return init.attr("alt").split("-")[0].trim();
        }
        catch (Exception e){
            return "";
        }
    }

    @Override
    public Torrent getTorrentDetails(String html, Torrent torrent) {
        return torrent;
    }

    @Override
    public String getUrl(String cerca, int pagina, TorrentOrder ordine) throws RequestException.QueryException {
        String ord = getOrderUrl(ordine);
        // A non-empty field becomes a descending sort, so SEEDS adds &o=desc&s=seeders. A null
        // order adds nothing.
        ord = ord.isEmpty() ? ord : "&o=desc&s=" + ord;
        // URLEncoder already writes spaces as "+". For example "one piece", page 2, no order gives
        // /?f=0&c=0_0&q=one+piece&p=2.
        return DOMINIO + "/?f=0&c=0_0&q=" + (URLEncoder.encode(cerca).replace("%20", "+")) + ord + "&p=" + pagina;
    }

    @Override
    protected String getOrderUrl(TorrentOrder order) {
        if(order != null) {
            switch(order){
                case DATA:
                    return "id";
                case SIZE:
                    return "size";
                case SEEDS:
                    return "seeders";
                case LEECHS:
                    return "leechers";
                default:
                    return "";
            }
        }
        else
            return "";
    }

    @Override
    protected String[] getSoftwareCategory() {
        return new String[]{"software"};
    }

    @Override
    protected String[] getGameCategories() {
        return new String[0];
    }

    @Override
    protected String[] getMusicCategory() {
        return new String[]{"audio"};
    }

    @Override
    protected String[] getMovieCategories() {
        return new String[]{"anime"};
    }

    @Override
    protected String[] getBookCategories() {
        return new String[]{"literature"};
    }

    @Override
    public int elementsPerPage() {
        return 75;
    }


}
