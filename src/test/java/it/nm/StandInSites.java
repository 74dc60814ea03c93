package it.nm;

import com.sun.net.httpserver.HttpServer;

import it.nm.core.ClientHttp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

import sites.TorrentSites;

/**
 * Starts the torrent-sites stand-in of stubs/sites on a free port and points the app's requests at
 * it through the it.nm.sites setting.
 */
public class StandInSites {

    private static HttpServer server;

    public static synchronized String start() {
        try {
            if (server == null) {
                server = TorrentSites.start(0, Paths.get("stubs/sites/catalogue.tsv"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        System.setProperty(ClientHttp.SITES_PROPERTY, base);
        return base;
    }
}
