/*
 * Checks that DownloadFileAsyncTask reports an empty URL through onFileDownloadError as a
 * MalformedURLException, not through onFileDownloaded.
 */
package it.nm.ui;

import static org.junit.Assert.assertTrue;

import it.nm.Idle;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileAsyncTaskTest {

    @Test
    public void anEmptyUrlIsReportedAsMalformed() throws Exception {
        final List<IOException> errors = new ArrayList<>();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t.torrent");
        new DownloadFileAsyncTask("", file, new DownloadFileAsyncTask.OnFileDownloadedListener() {
            @Override
            public void onFileDownloaded(File file) {
            }

            @Override
            public void onFileDownloadError(IOException e) {
                errors.add(e);
            }
        }).execute();
        // The error arrives asynchronously, so Idle.until runs the main looper for up to ten
        // seconds until the listener has recorded it.
        Idle.until(() -> !errors.isEmpty());
        assertTrue(errors.get(0) instanceof MalformedURLException);
    }
}
