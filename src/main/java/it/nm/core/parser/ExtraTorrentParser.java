/*
 * Parses one site's search results and detail pages into Torrent objects. getUrl builds a paged
 * search url with an optional sort parameter, and getTorrents reads every row of the last result
 * table. getTorrentDetails later pulls the .torrent file link and the magnet from a detail page.
 * Site category labels are normalised and mapped to TorrentCategory through the
 * ExtraTorrentCategory lists and Parser.getCategory.
 */
package it.nm.core.parser;

import it.nm.model.Torrent;

import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ExtraTorrentParser extends Parser {
    private static final String DOMINIO = "https://extratorrent.top";
    private static final String URL_COMP = "/search/";
    private static final int MAX_ELEMENT = 30;

    @Override
    public List<Torrent> getTorrents(String document) {
        List<Torrent> list = new LinkedList<>();
        // Returns early on the site's zero-result message, without parsing.
        if(document.contains("total <b>0</b> torrents found"))
            return list;
        Document doc = Jsoup.parse(document);
        // Reads only rows of the last table with class tl, and each row is expected to have at
        // least seven cells.
        Elements trs = doc.select("table.tl").last().select("tbody").select("tr");
        for (Element tr: trs) {
            Elements tds = tr.select("td");
            Element rootTd = tds.get(0);
            Element metadatiTd = tds.get(1);
            String magnet = rootTd.select("a").first().attr("href");
            String url = DOMINIO + metadatiTd.select("a").first().attr("href");
            // The second link in the metadata cell names the category. For example "Browse PC
            // Game" loses "Browse " and its spaces and is lowercased to "pcgame", which is in the
            // game list.
            String categoria = metadatiTd.select("a").get(1).html().replace("Browse ", "").replaceAll(" ","").toLowerCase();
            String nome = metadatiTd.select("a").first().text();
            String added = tds.get(2).html();
            String size = tds.get(3).html();
            String seeds = tds.get(4).html();
            String leechs = tds.get(5).html();

            // Health is the class of the div in the seventh cell with every "r" removed, so a
            // class r4 yields "4".
            String health = tds.get(6).select("div").attr("class").
                    replace("r","");
            Torrent torrent = new Torrent.Builder()
                    .setName(nome)
                    .setUrl(url)
                    .setMagnet(magnet)
                    .setTorrentCategory(getCategory(categoria))
                    .setNameSite(TorrentSite.EXTRA_TORRENT)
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
    public Torrent getTorrentDetails(String page, Torrent tor) {
        String fileUrl = "";
        // If the marker is missing, indexOf gives -1 and charAt throws. The exception is swallowed
        // and fileUrl stays empty.
        try{
            // Finds the marker and walks backwards to the opening quote, collecting characters in
            // reverse order.
            int index = page.indexOf(".torrent\" ");
            System.out.print(index);
            StringBuilder strb = new StringBuilder();
            while(page.charAt(--index) != '\"')  {
                strb.append(page.charAt(index));
            }
            // Restores the order and re-adds the suffix. For example href="/dl/x.torrent" collects
            // "x/ld/", which reverses to "/dl/x" and becomes "/dl/x.torrent".
            strb.reverse().append(".torrent");
            fileUrl = strb.toString();
        }
        catch(Exception e){

        }
        // The first magnet link anywhere in the page, or null if there is none.
        String magnet = getMagnetTorrent(page);
        return new Torrent.Builder()
                .setTorrent(tor)
                .setFileUrl(fileUrl)
                .setMagnet(magnet)
                .build();
    }


    @Override
    public int elementsPerPage() {
        return MAX_ELEMENT;
    }

    /**
     * Holds lowercase labels both as produced by getTorrents without spaces and in spaced forms.
     * Matching trims the label and ignores case.
     */
    private enum ExtraTorrentCategory{
        SOFTWARE_EXTRA_TORRENT("applications", "windows", "mac", "android", "pc software", "pcsoftware"),
        GAME_EXTRA_TORRENT("pc game", "ps2", "ps 3", "xbox 360", "pcgame", "xbox360", "ps3"),
        MUSIC_EXTRA_TORRENT("mp3", "album", "lossless", "aac", "discography", "single", "audiobook"),
        BOOK_EXTRA_TORRENT("tutorials", "e-books"),
        MOVIE_EXTRA_TORRENT("movies", "hd", "anime", "dvix/xvid", "dubs/dual audio", "dubs/dualaudio",
                "h.264/x264", "dvd","hevc/x265","documentary");


        private String[] names;

        ExtraTorrentCategory(String... names) {
            this.names = names;
        }

        public String[] getCategories() {
            return names;
        }
    }

    @Override
    public String getUrl(String cerca, int page, TorrentOrder order) {
        // Dashes from urlEconde become plus signs, and so does any dash typed in the query. For
        // example "spider man", page 2, SEEDS gives /search/?search=spider+man&page=2&srt=seeds.
        return DOMINIO + URL_COMP + "?search=" + urlEconde(cerca).replace("-", "+") + "&page=" + page + (order != null ? getOrderUrl(order) : "");
    }

    @Override
    protected String getOrderUrl(TorrentOrder order) {
        switch(order){
            case DATA:
                return "&srt=added";
            case SIZE:
                return "&srt=size";
            case SEEDS:
                return "&srt=seeds";
            case LEECHS:
                return "&srt=leechers";
            default:
                return "";
        }
    }

    @Override
    protected String[] getSoftwareCategory() {
        return ExtraTorrentCategory.SOFTWARE_EXTRA_TORRENT.getCategories();
    }

    @Override
    protected String[] getGameCategories() {
        return ExtraTorrentCategory.GAME_EXTRA_TORRENT.getCategories();
    }

    @Override
    protected String[] getMusicCategory() {
        return ExtraTorrentCategory.MUSIC_EXTRA_TORRENT.getCategories();
    }

    @Override
    protected String[] getMovieCategories() {
        return ExtraTorrentCategory.MOVIE_EXTRA_TORRENT.getCategories();
    }

    @Override
    protected String[] getBookCategories() {
        return ExtraTorrentCategory.BOOK_EXTRA_TORRENT.getCategories();
    }
}
