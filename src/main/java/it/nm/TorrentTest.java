/*
 * Manual scraping harness: main picks one site-specific method through the SETTEX constant and
 * calls it with a hard-coded URL. Each method fetches the page with Jsoup under the same desktop
 * user agent, finds the results table or details box with CSS selectors, and reads name, link,
 * size, date, seeders and leechers from fixed cell positions. Several methods print these fields
 * to standard output. No state is shared between methods, so each can be run alone. A change in
 * page layout shows up as a null or index exception.
 */
package it.nm;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TorrentTest {

    /**
     * Selector codes 1 to 8, matched by the switch in main.
     */
    private static final int LIME_TORRENT = 1;
    private static final int SITE_TORRENT = 2;
    private static final int KICKASSTORRENT = 3;
    private static final int TORRENTFUNK = 4;
    private static final int SKYTORRENT = 5;
    private static final int ZOOQLE = 6;
    private static final int SEEDPEER = 7;
    private static final int EXTRATORRENT = 8;
    /**
     * The case that main runs.
     */
    private static final int SETTEX = SITE_TORRENT;

    /**
     * Runs exactly one scraper chosen by SETTEX. With SETTEX = SITE_TORRENT (2), it calls
     * getTorrentDetails1337X. A value outside 1 to 8 falls to default and does nothing.
     */
    public static void main(String arg[]){
        int type = SETTEX;
        switch (type) {
            case LIME_TORRENT:
                getTorrentDetailsLimeTorrent("https://www.limetorrents.info/GTA-Game-Pack--GTA-1%20-GTA-2%20-GTA-3%20-GTA-4%20-GTA-San-Andreas%20-GTA-Vice-city-torrent-4063661.html");
                break;

            case KICKASSTORRENT:
                getTorrentKickAssTorrent("https://katcr.co/katsearch/page/1/the%20incredibles");
                break;
            case TORRENTFUNK:
                getTorrentFunkTorrent("https://www.torrentfunk2.com/all/torrents/dragon%20ball.html");
                break;
            case SKYTORRENT:
                getTorrentSkyTorrent("https://www.skytorrents.lol/?query=gta");
                break;
            case SITE_TORRENT:
                getTorrentDetails1337X("http://www.1337x.one/torrent/1843628/Grand-Theft-Auto-V-GTA-5-v1-0-877-1-v1-36-Ultra-Repack-2-1/");
                break;
            case ZOOQLE:
                getTorrentZooqleTorrent("https://zooqle.com/search?q=dragonball");
                break;
            case SEEDPEER:
                getTorrentSeedPeer("https://www.seedpeer.me/search/gta");
                break;
            case EXTRATORRENT:
                getTorrentExtraTorrent("https://extratorrent.si/search/?search=fifa&new=1&x=0&y=0");
                break;
            default:
                break;
        }


    }

    /**
     * Keeps rows containing a td.tdleft cell and takes the first link not carrying the
     * csprite_dl14 class as the title. A row is skipped when there is no such link or its href
     * lacks ".html". Date and uploader come from the first two td.tdnormal cells, so a row with
     * fewer than two throws IndexOutOfBoundsException, which the IOException-only catch lets
     * escape.
     */
    public static void getTorrentLimeTorrent(String search) {
        try {

            final String torrent = "https://www.limetorrents.info/";

            Document doc = Jsoup
                    .connect(search)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get();
            Elements top = doc.select("tr:has(td.tdleft)");
            System.out.println("ItemSize:  " + top.size());
            for (Element result : top) {

                Element titleElm = result.select("a:not(.csprite_dl14)").first();

                if (titleElm != null) {
                    String hrefLink = torrent + titleElm.attr("href");
                    String name = titleElm.html();
                    if (!hrefLink.contains(".html"))
                        continue;
                } else {
                    continue;
                }
                Elements elm = result.select("td.tdnormal");

                Element dateE = elm.get(0);
                Element uploaderE = elm.get(1);
                Elements seedE = result.select("td.tdseed");
                Elements leecherE = result.select("td.tdleech");


                String dateUploaded = dateE.html();
                String uploader = uploaderE.html();
                String seeders1 = seedE.html();
                String leachers1 = leecherE.html();

                Elements tdright = result.select("td.tdright");
                // Removes every "hb" from the class name of the first div in the right-hand cell;
                // for example, class "hb5" gives "5". A cell without a div makes first() return
                // null and className() throw.
                String valueImg = tdright.select("div").first().className().replace("hb", "");

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the first div.torrentinfo table: the last cell of row 0 is the date, and the first
     * link in row 1 is the hash. A page without that div makes first() return null, and the
     * following select throws a NullPointerException that is not caught here.
     */
    public static void getTorrentDetailsLimeTorrent (String url) {
        try {
            Document doc = Jsoup
                    .connect(url)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get();
            Elements info1 = doc.select("div.torrentinfo").first().select("table").select("tr");
            Element dateElm = info1.get(0).select("td").last();
            String date = dateElm.html();
            Element hash = info1.get(1).select("a").first();
            String hashResult = hash.html();
        } catch(IOException e){
            e.printStackTrace();
        }
    }

    public static void getTorrent1337X(String search){

        try {
            Document doc = Jsoup
                    .connect(search)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get();

            Element table = doc.select("table.table-list").first();
            Elements items = table.select("tr");

            // Row 0 is the header, hence size() - 1 in the printed count.
            System.out.println("ItemSize:  " + (items.size() -1));

            // the first row is the table header
            for (int i =1; i < items.size(); i++) {
                Element result = items.get(i);
                Element titleEm = result.select("td.name").first();
                Element titleElm = titleEm.select("a:not(.icon)").first();
                String hrefLink = "www.1337x.one"  + titleElm.attr("href");
                String name = titleElm.html();
                String seeders = result.select("td.seeds").html();
                String leachers = result.select("td.leeches").html();
                String date = result.select("td.coll-date").html();
                // ownText keeps only the cell's direct text, leaving out text inside any child
                // element.
                String size = result.select("td.size").first().ownText();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The date is the span in the first li of the second ul.list, so a page with fewer than two
     * such lists throws IndexOutOfBoundsException. html() on several matched spans joins their
     * contents with newlines.
     */
    public static void getTorrentDetails1337X(String url) {
        try {

            Document doc = Jsoup
                    .connect(url)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get();
            Elements info = doc.select("ul.list");
            Elements info1 = info.get(1).select("li").first().select("span");
            String date = info1.html();
            String hash = doc.select("div.infohash-box").select("span").html();
        } catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Prints the raw HTML of the first div.tab_content; a page without one makes toString throw
     * NullPointerException.
     */
    public static void getTorrentKickAssTorrent(String search) {
        try {
            Element tables1 = Jsoup.connect(search)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get().select("div.tab_content").first();
            System.out.print(tables1.toString());

        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Uses the last table.tmain on the page and skips row 0 as the header. Seeders and leechers
     * are the first and second td.tc cells, so a row with fewer than two throws
     * IndexOutOfBoundsException outside the catch.
     */
    public static void getTorrentFunkTorrent(String search) {

        try {
            Document doc = Jsoup
                    .connect(search)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get();

            Element lastTable = doc.select("table.tmain").last();

            Elements items = lastTable.select("tr");

            System.out.println("ItemSize:  " + (items.size() - 1));

            for (int i =1; i < items.size(); i++) {
                Element result = items.get(i);
                Element titleElm = result.select("a").first();
                String hrefLink = "https://www.torrentfunk2.com"  + titleElm.attr("href");
                String name = titleElm.text();
                String seeders = result.select("td.tc").first().html();
                String leachers = result.select("td.tc").get(1).html();
                String date = result.select("td.tul").html();
                String size = result.select("td.tdl").html();

                System.out.print(name + "\n" + hrefLink + "\n" +seeders + "\n" +leachers + "\n" +date + "\n" +size + "\n\n");

            }


        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Takes the last tbody#results and treats every tr as a result, with no header row skipped. In
     * the first cell, anchors 0, 1 and 2 give the name, a link prefixed with "https:" and the
     * details href. Cells 1, 3, 4 and 5 give size, seeders, leechers and date; cell 2 is not read.
     */
    public static void getTorrentSkyTorrent(String search){

        try {
            Element doc = Jsoup
                    .connect(search)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get().select("tbody#results").last();

            System.out.print(doc.toString());


            Elements topItem = doc.select("tr");

            System.out.println("ItemSize:  " + (topItem.size() ));

            for (Element tr : topItem) {
                Elements results = tr.select("td");

                Elements titleElm = results.get(0).select("a");
                String name = titleElm.get(0).html();
                String magnet = "https:" + titleElm.get(1).attr("href");
                String hrefLink = titleElm.get(2).attr("href");

                String size = results.get(1).html();

                String seeders = results.get(3).html();
                String leachers = results.get(4).html();

                String date = results.get(5).html();

                System.out.print(name + "\n" + magnet + "\n" + hrefLink + "\n"+ seeders + "\n"  +size+ "\n"+leachers+ "\n"+date+ "\n\n");

            }

        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the first table > tbody in the page and treats each child row as a result. Cell 1
     * holds the details link and title, the last anchor of cell 2 holds the magnet, cells 3 and 4
     * hold size and date, and cell 5 holds the seed/leech bars. Every Exception is caught, so one
     * malformed row ends the whole loop with a stack trace.
     */
    private static void getTorrentZooqleTorrent(String search) {

        try {
            Element doc = Jsoup
                    .connect(search)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get().select("table > tbody").get(0);
            Elements table = doc.children();
            System.out.println("ItemSize:  " + table.size());

            for (int i = 0; i < table.size(); i++) {
                Element item = table.get(i);
                Elements rows = item.getElementsByTag("td");

                Elements linkE = rows.get(2).select("a");

                String magnet = linkE.last().attr("href");

                Element linkDetails = rows.get(1);
                Elements links = linkDetails.getElementsByTag("a");
                Element link = links.get(0);
                String url = link.attr("href");
                String titleMagnet = link.text();

                String size = rows.get(3).text();
                String date = rows.get(4).text();

                // "N/A" remains when cell 5 has no div, and for the count whose bar is absent when
                // only one bar is present.
                String seeders = "N/A";
                String leachers = "N/A";
                Elements prog = rows.get(5).select("div");
                if (!prog.isEmpty()) {
                    Elements seedLeach = prog.get(0).children();
                    // With two or more children, the first is seeders and the second leechers.
                    // With none, the else branch's get(0) throws, and the catch below ends the
                    // method.
                    if (seedLeach.size() > 1) {
                        seeders = seedLeach.get(0).text();
                        leachers = seedLeach.get(1).text();
                    } else {
                        Element seedLeachEl = seedLeach.get(0);

                        // a lone "prog-r" bar carries the leechers
                        if (seedLeachEl.attr("class").contains("prog-r")) {
                            leachers = seedLeachEl.text();
                        } else {
                            seeders = seedLeachEl.text();
                        }
                    }
                }

                System.out.print(titleMagnet + "\n" + url + "\n" + size+ "\n"+date+ "\n"+seeders+ "\n"+leachers+ "\n"+magnet + "\n\n");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name is the first cell's title attribute, and the URL joins the site root with the href of
     * the first cell's links. Cells 1 to 4 give size, date, seeders and leechers.
     */
    private static void getTorrentSeedPeer(String search) {
        try {
            // Any exception, including a missing element, ends the method with its stack trace.
            Elements doc = Jsoup
                    .connect(search)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get().select("div.table-container").last().select("tbody").select("tr");

            System.out.println("ItemSize:  " + doc.size());
            for (Element item : doc) {
                Elements rows = item.select("td");
                Element td = rows.get(0);
                String name = td.attr("title");
                String url = "https://www.seedpeer.me/" + td.select("a").attr("href");
                // Deletes markup comments of the exact form "<!-- text -->" whose text contains no
                // '<', then newlines and carriage returns; for example, "12<!-- x -->\n" becomes
                // "12". Spaces elsewhere are kept.
                String size = rows.get(1).html().replaceAll("<!-- ([^<]*) -->", "").replaceAll("\n", "").replaceAll("\r", "");
                String date = rows.get(2).html().replaceAll("<!-- ([^<]*) -->", "").replaceAll("\n", "").replaceAll("\r", "");
                String seeders = rows.get(3).html().replaceAll("<!-- ([^<]*) -->", "").replaceAll("\n", "").replaceAll("\r", "");
                String leachers = rows.get(4).html().replaceAll("<!-- ([^<]*) -->", "").replaceAll("\n", "").replaceAll("\r", "");
                // This value is the inner HTML of a progress element in cell 5, not a link
                // attribute.
                String magnet = rows.get(5).select("progress").html();

                System.out.print(name + "\n" + url + "\n" + date+ "\n"+size+ "\n"+seeders+ "\n"+leachers+ "\n"+magnet + "\n\n");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void getTorrentExtraTorrent(String url) {
        try {

            Elements doct = Jsoup
                    .connect(url)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get().select("table.tl").last().select("tbody").select("tr");

            // Row 0 of the last table.tl body is skipped as the header, hence size() - 1.
            System.out.println("ItemSize:  " + (doct.size()  - 1));
            for (int i = 1; i < doct.size(); i++) {
                Element item = doct.get(i);
                Elements rows = item.select("td");
                String name = "";
                String seeders = "";
                String leachers = "";
                String size = "";

                // index++ reads cell 0 and leaves index at 1, then ++index jumps to 2, so cell 1
                // is never read. Each later ++index reads cells 3 to 7, so a row with fewer than
                // eight cells throws, and the catch below stops the loop.
                int index = 0;

                Element td = rows.get(index++);
                Element td1 = rows.get(++index);
                String magnet = td1.select("a").last().attr("href");
                name = td1.select("a").first().html();
                String url1 = td.select("a").attr("href");
                url1 = "http:" + url1.replace(" ", "%20");
                size = rows.get(++index).html();
                String age = rows.get(++index).html();
                seeders = rows.get(++index).html();
                leachers = rows.get(++index).html();
                // Removes every "r" from the class of the last cell's div; for example, "r3" gives
                // "3", but an "r" anywhere else in the class is dropped too.
                String resultType1 = rows.get(++index).select("div").attr("class").replace("r", "");

                System.out.print(name + "\n" + url1 + "\n" + age + "\n"+size+ "\n"+magnet+ "\n"
                        +seeders+ "\n"+leachers+ "\n"+resultType1+ "\n\n");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    
    public static void getMagnet(String search) {
    }
    
}
