// Stand-in for the torrent-streaming library's torrent (not served, and no BitTorrent engine can be
// had here). It reads the files of a magnet (the one file that its dn names) or of a .torrent file
// (its bencoded info dictionary), and startDownload makes the selected file under the save
// location at its length, in steps, as there are no peers to fetch it from.
package com.github.se_bastiaan.torrentstream;

import com.github.se_bastiaan.torrentstream.listeners.TorrentListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library, which fetches a magnet's metadata and then the pieces from peers, a magnet
 * here yields only the one file named by its dn, with length 0, so startDownload for it makes an
 * empty file, reports totalWanted as 0, and the reported buffer progress still climbs from 0 to
 * 100.
 */
public class Torrent {

    private static final int STEPS = 10;
    private static final long STEP_MILLIS = 100;

    private final TorrentStream stream;
    private File root;
    private final List<String> names = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private final List<Long> lengths = new ArrayList<>();
    private int selectedFileIndex = -1;
    private long totalWanted;
    private long totalWantedDone;

    Torrent(TorrentStream stream) {
        this.stream = stream;
    }

    void read(String source) throws IOException {
        File saveLocation = stream.options.saveLocation;
        if (source.startsWith("magnet:")) {
            for (String part : source.substring(source.indexOf('?') + 1).split("&")) {
                if (part.startsWith("dn=")) {
                    root = new File(saveLocation, URLDecoder.decode(part.substring(3), "UTF-8"));
                    add(root.getName(), root, 0);
                }
            }
        } else {
            File file = source.startsWith("file:") ? new File(URI.create(source)) : new File(source);
            byte[] data = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(data);
            }
            Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) decode(data, new int[]{0})).get("info");
            root = new File(saveLocation, (String) info.get("name"));
            List<?> entries = (List<?>) info.get("files");
            if (entries == null) {
                add(root.getName(), root, (Long) info.get("length"));
            } else {
                for (Object entry : entries) {
                    StringBuilder path = new StringBuilder();
                    for (Object part : (List<?>) ((Map<?, ?>) entry).get("path")) {
                        path.append(path.length() == 0 ? "" : "/").append(part);
                    }
                    add(path.toString(), new File(root, path.toString()), (Long) ((Map<?, ?>) entry).get("length"));
                }
            }
        }
        if (files.isEmpty()) {
            throw new IOException("No files in " + source);
        }
    }

    private void add(String name, File file, long length) {
        names.add(name);
        files.add(file);
        lengths.add(length);
    }

    /** Bencoding: i<n>e, <length>:<bytes>, l<items>e, d<key value pairs>e. */
    private static Object decode(byte[] data, int[] position) {
        byte type = data[position[0]];
        if (type == 'i') {
            int end = indexOf(data, 'e', position[0]);
            long value = Long.parseLong(new String(data, position[0] + 1, end - position[0] - 1, StandardCharsets.US_ASCII));
            position[0] = end + 1;
            return value;
        }
        if (type == 'l' || type == 'd') {
            position[0]++;
            List<Object> items = new ArrayList<>();
            while (data[position[0]] != 'e') {
                items.add(decode(data, position));
            }
            position[0]++;
            if (type == 'l') {
                return items;
            }
            Map<Object, Object> dictionary = new HashMap<>();
            for (int i = 0; i + 1 < items.size(); i += 2) {
                dictionary.put(items.get(i), items.get(i + 1));
            }
            return dictionary;
        }
        int colon = indexOf(data, ':', position[0]);
        int length = Integer.parseInt(new String(data, position[0], colon - position[0], StandardCharsets.US_ASCII));
        position[0] = colon + 1 + length;
        return new String(data, colon + 1, length, StandardCharsets.UTF_8);
    }

    private static int indexOf(byte[] data, char target, int from) {
        while (data[from] != target) {
            from++;
        }
        return from;
    }

    public String[] getFileNames() {
        return names.toArray(new String[0]);
    }

    public void setSelectedFileIndex(int selectedFileIndex) {
        this.selectedFileIndex = selectedFileIndex;
    }

    /** The selected file; until one is selected, the largest. */
    public File getVideoFile() {
        return files.get(getSelectedFileIndex());
    }

    private int getSelectedFileIndex() {
        if (selectedFileIndex >= 0) {
            return selectedFileIndex;
        }
        int largest = 0;
        for (int i = 1; i < lengths.size(); i++) {
            if (lengths.get(i) > lengths.get(largest)) {
                largest = i;
            }
        }
        return largest;
    }

    /**
     * Makes the selected file at its length in STEPS steps on the main thread, reporting each,
     * then reports it started and ready. A stopped stream ends the steps.
     */
    public void startDownload() {
        final File file = getVideoFile();
        totalWanted = lengths.get(getSelectedFileIndex());
        for (int step = 0; step <= STEPS; step++) {
            final int current = step;
            TorrentStream.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!stream.isRunning(Torrent.this)) {
                        return;
                    }
                    long done = totalWanted * current / STEPS;
                    try {
                        file.getParentFile().mkdirs();
                        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                            out.setLength(done);
                        }
                    } catch (IOException e) {
                        stream.fail(Torrent.this, e);
                        return;
                    }
                    totalWantedDone = done;
                    for (TorrentListener listener : stream.getListeners()) {
                        listener.onStreamProgress(Torrent.this, new StreamStatus(100 * current / STEPS));
                    }
                    if (current == STEPS) {
                        for (TorrentListener listener : stream.getListeners()) {
                            listener.onStreamStarted(Torrent.this);
                        }
                        for (TorrentListener listener : stream.getListeners()) {
                            listener.onStreamReady(Torrent.this);
                        }
                    }
                }
            }, step * STEP_MILLIS);
        }
    }

    void deleteFiles() {
        delete(root);
    }

    private static void delete(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file != null) {
            file.delete();
        }
    }

    public Handle getTorrentHandle() {
        return new Handle();
    }

    public class Handle {
        public Status status() {
            return new Status();
        }
    }

    public class Status {
        /** Bytes of the selected file. */
        public long totalWanted() {
            return totalWanted;
        }

        /** Bytes of the selected file made so far. */
        public long totalWantedDone() {
            return totalWantedDone;
        }
    }
}
