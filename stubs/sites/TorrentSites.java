// Stand-in for the torrent index sites that the app's parsers read (LimeTorrents, TorrentSky,
// SeedPeer, Zooqle, PirateBay, 1337X, ExtraTorrent, TorrentFunk, EZTV, Nyaa), which can't be reached
// here. It answers every request at /HOST/PATH?QUERY, where HOST is the site's host and PATH?QUERY
// what the site's parser asks for: search pages listing the entries of catalogue.tsv whose names
// hold every query word, in the order that the URL carries, PER_PAGE rows a page, in the markup that
// the parser reads; detail pages with the entry's magnet and .torrent link; the .torrent files.
// Start: java stubs/sites/TorrentSites.java PORT [CATALOGUE], then point the app at it with the
// system property it.nm.sites=http://127.0.0.1:PORT.
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TorrentSites {

    static final int PER_PAGE = 3;
    private static final List<String> CATEGORIES = Arrays.asList("movie", "game", "music", "book", "software");
    private static final Pattern DETAILS = Pattern.compile("/torrent/(\\d+)(/.*)?");
    private static final Pattern TORRENT_FILE = Pattern.compile("/download/([0-9a-f]{40})\\.torrent");
    /** The order that each site's URL names, by the word it uses for it. */
    private static final Map<String, Comparator<Entry>> ORDERS = new HashMap<>();

    static {
        order("date time created createdAt added dt id 3", Comparator.comparing((Entry entry) -> entry.added).reversed());
        order("size sz 5", Comparator.comparingLong((Entry entry) -> entry.size).reversed());
        order("seeds seeders ns 7", Comparator.comparingInt((Entry entry) -> entry.seeds).reversed());
        order("leechs leechers 9", Comparator.comparingInt((Entry entry) -> entry.leechers).reversed());
    }

    private static void order(String words, Comparator<Entry> comparator) {
        for (String word : words.split(" ")) {
            ORDERS.put(word, comparator);
        }
    }

    /**
     * Each site's markup: the text of an empty search, the table around the rows, one row and the
     * site's names of the catalogue's categories (movie, game, music, book, software).
     */
    enum Site {
        LIME_TORRENTS("www.limetorrents.info", "No results found",
                "<table class=\"table2\"><tr><th>Torrent Name</th><th>Added</th><th>Size</th><th>Seeds</th><th>Leechers</th><th>Health</th></tr>",
                "<tr><td class=\"tdleft\"><div class=\"tt-name\"><a href=\"https://{host}/download/{hash}.torrent\" class=\"csprite_dl14\"></a>"
                        + "<a href=\"torrent/{id}/{slug}.html\">{name}</a></div></td><td class=\"tdnormal\">{added} - in {label}</td>"
                        + "<td class=\"tdnormal\">{size}</td><td class=\"tdseed\">{seeds}</td><td class=\"tdleech\">{leechers}</td>"
                        + "<td class=\"tdright\"><div class=\"hb{health}\"></div></td></tr>",
                "</table>", "Movies", "Games", "Music", "Other", "Applications"),
        SKY_TORRENT("www.skytorrents.lol", "Found 0 results",
                "<table><thead><tr><th>Name</th><th>Size</th><th>Files</th><th>Added</th><th>Seeders</th><th>Leechers</th></tr></thead><tbody id=\"results\">",
                "<tr><td><a href=\"/info/{hash}\">{name}</a> <a href=\"//{host}/download/{hash}.torrent\">Torrent</a> "
                        + "<a href=\"{magnet}\">Magnet</a> <a class=\"label\">{label}</a></td><td>{size}</td><td>{files}</td>"
                        + "<td>{added}</td><td>{seeds}</td><td>{leechers}</td></tr>",
                "</tbody></table>", "video", "games", "audio", "ebook", "software"),
        SEED_PEER("www.seedpeer.me", "No results",
                "<div class=\"table-container\"><table><thead><tr><th>Name</th><th>Age</th><th>Size</th><th>Seeds</th><th>Peers</th><th>Health</th></tr></thead><tbody>",
                "<tr><td title=\"{name}\"><a href=\"/torrent/{id}/{slug}\">{name}</a></td><td>{added}</td><td>{size}</td>"
                        + "<td>{seeds}</td><td>{leechers}</td><td><progress value=\"{health}\" max=\"10\">{health}</progress></td></tr>",
                "</tbody></table></div>", "", "", "", "", ""),
        ZOOQLE("zooqle.com", "Sorry, no torrents match your query.",
                "<table class=\"table-torrents\"><thead><tr><th></th><th>Name</th><th></th><th>Size</th><th>Age</th><th>Peers</th></tr></thead><tbody>",
                "<tr><td><i class=\"zqf {label}\"></i></td><td><a href=\"/torrent/{id}/{slug}.html\">{name}</a></td>"
                        + "<td><a href=\"https://{host}/download/{hash}.torrent\">Torrent</a><a href=\"{magnet}\">Magnet</a></td>"
                        + "<td>{size}</td><td>{added}</td><td><div class=\"progress\"><div class=\"prog-l\">{seeds}</div>"
                        + "<div class=\"prog-r\">{leechers}</div></div></td></tr>",
                "</tbody></table>", "zqf-movies", "zqf-game", "zqf-music", "zqf-book", "zqf-app"),
        PIRATE_BAY("pirateproxy.live", "No hits.",
                "<div id=\"main-content\"><table id=\"searchResult\"><thead><tr><th>Type</th><th>Name</th><th>SE</th><th>LE</th></tr></thead><tbody>",
                "<tr><td class=\"vertTh\"><a href=\"/browse\">{label}</a></td><td><div class=\"detName\">"
                        + "<a href=\"https://{host}/torrent/{id}/{slug}\" class=\"detLink\">{name}</a></div><a href=\"{magnet}\">Magnet</a>"
                        + "<font class=\"detDesc\">Uploaded {added}, Size {size}, ULed by stand-in</font></td>"
                        + "<td>{seeds}</td><td>{leechers}</td></tr>",
                "</tbody></table></div>", "Video", "Games", "Audio", "Other", "Applications"),
        SETTEXP("www.1337x.one", "No results were returned",
                "<table class=\"table-list\"><thead><tr><th>name</th><th>se</th><th>le</th><th>time</th><th>size</th></tr></thead><tbody>",
                "<tr><td class=\"name\"><a href=\"/sub/{id}/\" class=\"icon\"><i class=\"flaticon-{label}\"></i></a>"
                        + "<a href=\"/torrent/{id}/{slug}/\">{name}</a></td><td class=\"seeds\">{seeds}</td><td class=\"leeches\">{leechers}</td>"
                        + "<td class=\"coll-date\">{added}</td><td class=\"size\">{size}</td></tr>",
                "</tbody></table>", "hd", "old-joystick", "mp3", "ebook", "apps"),
        EXTRA_TORRENT("extratorrent.top", "total <b>0</b> torrents found",
                "<table class=\"tl\"><thead><tr><th></th><th>Torrent</th><th>Added</th><th>Size</th><th>S</th><th>L</th><th>Health</th></tr></thead><tbody>",
                "<tr><td><a href=\"{magnet}\" title=\"Magnet link\">Magnet</a></td><td><a href=\"/torrent/{id}/{slug}.html\">{name}</a>"
                        + " in <a href=\"/category/\">Browse {label}</a></td><td>{added}</td><td>{size}</td><td>{seeds}</td>"
                        + "<td>{leechers}</td><td><div class=\"r{health}\"></div></td></tr>",
                "</tbody></table>", "Movies", "PC Game", "MP3", "E-books", "Applications"),
        TORRENT_FUNK("www.torrentfunk2.com", "No results found",
                "<table class=\"tmain\"><tr><th>Torrent</th><th>Added</th><th>Size</th><th>Seeds</th><th>Leechers</th></tr>",
                "<tr><td><a href=\"/torrent/{id}/{slug}.html\">{name}</a></td><td class=\"tc\">{added}</td><td class=\"tc\">{size}</td>"
                        + "<td class=\"tul\">{seeds}</td><td class=\"tdl\">{leechers}</td></tr>",
                "</table>", "", "", "", "", ""),
        EZTV("eztv.ag", null,
                "<table class=\"forum_header_border\"><tbody><tr><td colspan=\"6\">Search results</td></tr>"
                        + "<tr><th>Show</th><th>Episode Name</th><th>Dload</th><th>Size</th><th>Released</th><th>Seeds</th></tr>",
                "<tr><td><a href=\"/shows/{id}/\">Show</a></td><td><a href=\"/torrent/{id}/{slug}/\" class=\"epinfo\">{name}</a></td>"
                        + "<td><a href=\"{magnet}\" class=\"magnet\">Magnet</a></td><td>{size}</td><td>{added}</td><td>{seeds}</td></tr>",
                "</tbody></table>", "", "", "", "", ""),
        NYAA("nyaa.si", "No results found",
                "<table class=\"torrent-list\"><thead><tr><th>Category</th><th>Name</th><th>Link</th><th>Size</th><th>Date</th><th>Seeders</th><th>Leechers</th></tr></thead><tbody>",
                "<tr><td><a href=\"/?c=0_0\"><img alt=\"{label}\"></a></td><td><a href=\"/torrent/{id}/{slug}\">{name}</a></td>"
                        + "<td><a href=\"/download/{hash}.torrent\">Torrent</a><a href=\"{magnet}\">Magnet</a></td>"
                        + "<td>{size}</td><td>{added}</td><td>{seeds}</td><td>{leechers}</td></tr>",
                "</tbody></table>", "Anime - English-translated", "Software - Games", "Audio - Lossless",
                "Literature - English-translated", "Software - Applications");

        final String host;
        final String empty;
        final String header;
        final String row;
        final String footer;
        final String[] labels;

        Site(String host, String empty, String header, String row, String footer, String... labels) {
            this.host = host;
            this.empty = empty;
            this.header = header;
            this.row = row;
            this.footer = footer;
            this.labels = labels;
        }
    }

    static class Entry {
        int id;
        String name;
        int category;
        String added;
        int seeds;
        int leechers;
        int files;
        long size;
        String hash;
        byte[] torrent;

        String magnet() {
            return "magnet:?xt=urn:btih:" + hash + "&dn=" + URLEncoder.encode(name, StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/sites/catalogue.tsv"));
        System.out.println("Torrent sites stand-in at http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Serves the catalogue on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, Path catalogue) throws IOException {
        List<Entry> entries = read(catalogue);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> respond(exchange, entries));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    static List<Entry> read(Path catalogue) throws IOException {
        List<Entry> entries = new ArrayList<>();
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            }
            String[] fields = line.split("\t");
            Entry entry = new Entry();
            entry.id = entries.size() + 1;
            entry.name = fields[0];
            entry.category = CATEGORIES.indexOf(fields[1]);
            entry.added = fields[2];
            entry.seeds = Integer.parseInt(fields[3]);
            entry.leechers = Integer.parseInt(fields[4]);
            String[] files = fields[5].split("\\|");
            entry.files = files.length;
            Map<String, Object> info = new TreeMap<>();
            List<Object> list = new ArrayList<>();
            for (String file : files) {
                String path = file.substring(0, file.lastIndexOf('='));
                long length = Long.parseLong(file.substring(file.lastIndexOf('=') + 1));
                entry.size += length;
                Map<String, Object> item = new TreeMap<>();
                item.put("length", length);
                item.put("path", Arrays.asList((Object[]) path.split("/")));
                list.add(item);
                info.put("name", path);
                info.put("length", length);
            }
            if (files.length > 1 || files[0].contains("/")) {
                info.remove("length");
                info.put("name", entry.name);
                info.put("files", list);
            }
            byte[] encodedInfo = bencode(info);
            entry.hash = sha1(encodedInfo);
            // The .torrent written here holds only the info dictionary, and info carries just name
            // plus length or files. BitTorrent's metainfo format also requires piece length and
            // pieces in info.
            Map<String, Object> torrent = new TreeMap<>();
            torrent.put("info", info);
            entry.torrent = bencode(torrent);
            entries.add(entry);
        }
        return entries;
    }

    private static void respond(HttpExchange exchange, List<Entry> entries) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int slash = path.indexOf('/', 1);
        String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String sitePath = slash < 0 ? "/" : path.substring(slash);
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        try {
            Site site = null;
            for (Site candidate : Site.values()) {
                if (candidate.host.equals(host)) {
                    site = candidate;
                }
            }
            Matcher details = DETAILS.matcher(sitePath);
            Matcher file = TORRENT_FILE.matcher(sitePath);
            if (site == null) {
                // an unknown host: not found
            } else if (file.matches()) {
                for (Entry entry : entries) {
                    if (entry.hash.equals(file.group(1))) {
                        body = entry.torrent;
                    }
                }
                type = "application/x-bittorrent";
            } else if (details.matches()) {
                body = details(site, entries.get(Integer.parseInt(details.group(1)) - 1)).getBytes(StandardCharsets.UTF_8);
            } else {
                body = search(site, sitePath, exchange.getRequestURI().getRawQuery(), entries).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException malformed) {
            body = null;
        }
        if (body == null) {
            body = "Not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the query words, the page and the order from where the site's parser puts them. */
    private static String search(Site site, String path, String query, List<Entry> entries) {
        String[] segments = path.split("/");
        Map<String, String> parameters = new HashMap<>();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            int equals = parameter.indexOf('=');
            if (equals > 0) {
                parameters.put(parameter.substring(0, equals), parameter.substring(equals + 1));
            }
        }
        String words;
        String page;
        String order;
        switch (site) {
            case LIME_TORRENTS: // /search/all/WORDS/[ORDER/]PAGE/
                words = segments[3];
                order = segments.length > 5 ? segments[4] : null;
                page = segments[segments.length - 1];
                break;
            case SKY_TORRENT:
                words = parameters.get("query");
                page = parameters.get("page");
                order = parameters.get("sort");
                break;
            case SEED_PEER: // /search/WORDS?page=PAGE&sort=ORDER
                words = segments[2];
                page = parameters.get("page");
                order = parameters.get("sort");
                break;
            case ZOOQLE:
                words = parameters.get("q");
                page = parameters.get("pg");
                order = parameters.get("s");
                break;
            case PIRATE_BAY: // /search/WORDS/PAGE/ORDER/0
                words = segments[2];
                page = segments[3];
                order = segments[4];
                break;
            case SETTEXP: // /search/WORDS/PAGE/ or /sort-search/WORDS/ORDER/desc/PAGE/
                words = segments[2];
                order = segments.length > 4 ? segments[3] : null;
                page = segments[segments.length - 1];
                break;
            case EXTRA_TORRENT:
                words = parameters.get("search");
                page = parameters.get("page");
                order = parameters.get("srt");
                break;
            case TORRENT_FUNK: // /all/torrents/WORDS/PAGE.html?&sort=ORDER&o=desc
                words = segments[3];
                page = segments[4].replace(".html", "");
                order = parameters.get("sort");
                break;
            case EZTV: // /search/WORDS, one page only
                words = segments[2];
                page = null;
                order = null;
                break;
            default: // NYAA
                words = parameters.get("q");
                page = parameters.get("p");
                order = parameters.get("s");
        }
        List<Entry> found = new ArrayList<>();
        String[] wanted = URLDecoder.decode(words, StandardCharsets.UTF_8).replace('-', ' ').trim()
                .toLowerCase(Locale.ROOT).split("\\s+");
        for (Entry entry : entries) {
            boolean all = true;
            for (String word : wanted) {
                all &= entry.name.toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                found.add(entry);
            }
        }
        if (order != null && ORDERS.containsKey(order)) {
            found.sort(ORDERS.get(order));
        }
        if (site != Site.EZTV) {
            int first = (Math.max(page == null ? 1 : Integer.parseInt(page), 1) - 1) * PER_PAGE;
            found = found.subList(Math.min(first, found.size()), Math.min(first + PER_PAGE, found.size()));
        }
        if (found.isEmpty() && site.empty != null) {
            return html("<p>" + site.empty + "</p>");
        }
        StringBuilder rows = new StringBuilder(site.header);
        for (Entry entry : found) {
            rows.append(fill(site.row, site, entry));
        }
        return html(rows.append(site.footer).toString());
    }

    private static String details(Site site, Entry entry) {
        String link;
        switch (site) {
            case LIME_TORRENTS:
                link = "<div class=\"dltorrent\"><a href=\"https://{host}/download/{hash}.torrent\">Download torrent</a></div>";
                break;
            case SETTEXP:
                link = "<ul class=\"dropdown-menu\"><li><a href=\"http://{host}/download/{hash}.torrent\">Torrent file</a></li></ul>";
                break;
            case EXTRA_TORRENT:
                link = "<a href=\"https://{host}/download/{hash}.torrent\" title=\"Download torrent\">Torrent</a>";
                break;
            case TORRENT_FUNK:
                link = "<a href=\"/download/{hash}.torrent\" rel=\"nofollow\">Torrent</a>";
                break;
            default:
                link = "";
        }
        return html(fill("<h1>{name}</h1>" + link + "<a href=\"{magnet}\">Magnet</a>", site, entry));
    }

    private static String fill(String template, Site site, Entry entry) {
        return template.replace("{host}", site.host)
                .replace("{id}", String.valueOf(entry.id))
                .replace("{slug}", entry.name.replaceAll("[^A-Za-z0-9]+", "-"))
                .replace("{name}", escape(entry.name))
                .replace("{label}", site.labels[entry.category])
                .replace("{size}", size(entry.size))
                .replace("{added}", entry.added)
                .replace("{seeds}", String.valueOf(entry.seeds))
                .replace("{leechers}", String.valueOf(entry.leechers))
                .replace("{health}", String.valueOf(10 * entry.seeds / (entry.seeds + entry.leechers)))
                .replace("{files}", String.valueOf(entry.files))
                .replace("{hash}", entry.hash)
                .replace("{magnet}", escape(entry.magnet()));
    }

    static String size(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String body) {
        return "<!DOCTYPE html><html><head><title>Search</title></head><body>" + body + "</body></html>";
    }

    /** Bencoding: i<n>e, <length>:<bytes>, l<items>e, d<sorted key value pairs>e. */
    static byte[] bencode(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bencode(value, out);
        return out.toByteArray();
    }

    private static void bencode(Object value, ByteArrayOutputStream out) {
        if (value instanceof Long) {
            out.writeBytes(("i" + value + "e").getBytes(StandardCharsets.US_ASCII));
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeBytes((bytes.length + ":").getBytes(StandardCharsets.US_ASCII));
            out.writeBytes(bytes);
        } else if (value instanceof List) {
            out.write('l');
            for (Object item : (List<?>) value) {
                bencode(item, out);
            }
            out.write('e');
        } else {
            out.write('d');
            for (Map.Entry<?, ?> item : ((Map<?, ?>) value).entrySet()) {
                bencode(item.getKey(), out);
                bencode(item.getValue(), out);
            }
            out.write('e');
        }
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
