package it.nm.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Client HTTP condiviso dalle richieste del core.
 */
public class ClientHttp {

    /**
     * When this system property holds a base address (e.g. http://127.0.0.1:8090), a request for
     * scheme://HOST/PATH?QUERY goes to base/HOST/PATH?QUERY instead; unset, requests go where the
     * code says.
     */
    public static final String SITES_PROPERTY = "it.nm.sites";

    private final Set<HttpURLConnection> requests = new HashSet<>();

    public static URLConnection openConnection(String url) throws IOException {
        String sites = System.getProperty(SITES_PROPERTY);
        URL address = new URL(url);
        if (sites != null && !sites.isEmpty()) {
            address = new URL(sites + "/" + address.getHost() + address.getFile());
        }
        return address.openConnection();
    }

    /**
     * Returns the page's text. A request cancelled by cancelAllRequests ends in an IOException.
     */
    public String getPage(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) openConnection(url);
        synchronized (requests) {
            requests.add(connection);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                page.write(buffer, 0, read);
            }
            synchronized (requests) {
                if (!requests.remove(connection)) {
                    throw new IOException("Canceled: " + url);
                }
            }
            return page.toString(StandardCharsets.UTF_8.name());
        } finally {
            synchronized (requests) {
                requests.remove(connection);
            }
        }
    }

    public void cancelAllRequests() {
        synchronized (requests) {
            for (HttpURLConnection connection : requests) {
                connection.disconnect();
            }
            requests.clear();
        }
    }
}
