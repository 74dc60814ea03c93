/*
 * Copies a URL's response body into a file. The connection comes from ClientHttp.openConnection,
 * so the it.nm.sites redirection applies to downloads too.
 */
package it.nm.utility;

import it.nm.core.ClientHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class Utility {

    /**
     * Scarica il contenuto dell'url nel file, sovrascrivendolo.
     */
    public static void DownloadFile(String url, File file) throws IOException {
        URLConnection connection = ClientHttp.openConnection(url);
        // FileOutputStream truncates an existing file, and try-with-resources closes both streams
        // even when a read or write throws.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
