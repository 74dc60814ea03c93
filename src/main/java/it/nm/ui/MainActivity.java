/*
 * Runs the main screen, which searches torrent sites, shows results in one tab per enabled site,
 * and shows details and plays the chosen torrent. onCreate reads the PRO flag, the last query and
 * the order from PreferencesManager and sets up the free or the full version's ads. A search
 * cancels the requests in flight and rebuilds the tabs. Each tab then calls asyncLoad, which runs
 * CoreController.getTorrents on the thread pool and delivers the page on the UI thread. Tapping a
 * row fetches its details in the background and opens a dialog whose Play button goes through a
 * first-use info dialog, an optional rewarded video and an optional .torrent download before
 * PlayTorrentManager streams the torrent. PlayTorrentManager's file list becomes a chooser dialog,
 * and its ready file becomes an ACTION_VIEW intent.
 */
package it.nm.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import it.nm.Config;
import it.nm.PreferencesManager;
import it.nm.ads.AdMobBanner;
import it.nm.ads.AdMobInterstitial;
import it.nm.ads.AdMobRewardedAd;
import it.nm.ads.BannerAd;
import it.nm.ads.InterstitialAd;
import it.nm.ads.RewardedAd;
import it.nm.core.CoreController;
import it.nm.core.parser.Parser;
import it.nm.model.Torrent;
import it.nm.torrentsearch.R;
import it.nm.ui.adapters.MainFragmentPagerAdapter;
import it.nm.ui.dialogs.BetaInfoDialog;
import it.nm.ui.dialogs.ChooseFileDialog;
import it.nm.ui.dialogs.FilterDialog;
import it.nm.ui.listeners.OnItemClickListener;
import it.nm.ui.listeners.SearchTorrentsCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Schermata principale: ricerca, una scheda per sito, ordinamento, dettagli e riproduzione del
 * torrent; nella versione gratuita, la pubblicita'.
 */
public class MainActivity extends AppCompatActivity implements LoadMoreTorrents, OnItemClickListener,
        RewardedVideoAdListener {

    /**
     * One controller serves every tab's page loads and every details lookup, so the
     * cancelAllRequests call in search acts on the same controller that started them.
     */
    private final CoreController coreController = new CoreController();
    /**
     * A cached pool gives each page load or details lookup its own thread and reuses idle ones;
     * onDestroy calls shutdownNow on it.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private PreferencesManager preferencesManager;
    private MainFragmentPagerAdapter pagerAdapter;
    private EditText searchQuery;
    /**
     * Written by search and read by asyncLoad; it stays null until the first search.
     */
    private String query;
    /**
     * Null means no explicit order; onCreate restores it from ORDER and the filter dialog replaces
     * it.
     */
    private Parser.TorrentOrder order;
    private BannerAd bannerAd;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * Epoch milliseconds of the last rewarded video shown; it starts at 0, so the first ready
     * video passes the delay check.
     */
    private long lastRewardedVideo;
    /** The torrent to stream once the rewarded video is closed. */
    private Torrent rewardedTorrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferencesManager = PreferencesManager.getInstance(this);
        // Config is set from PRO before any ad object is built, because the VERSION_TYPE test
        // below reads what these calls set.
        if (preferencesManager.<Boolean>getSharedPrefence(PreferencesManager.Preference.PRO)) {
            Config.setFullVersion();
        } else {
            Config.setFreeVersion();
        }
        // The banner is wrapped in both versions, so onDestroy can always destroy it; the full
        // version only hides it.
        bannerAd = new AdMobBanner((AdView) findViewById(R.id.adView));
        if (Config.VERSION_TYPE == Config.FREE_VERSION) {
            bannerAd.init();
            // The interstitial uses ID_ADS_INTER_TEST when SVILUPPO_TYPE is
            // SVILLUPPO_PROGRAMMAZIONE, otherwise ID_ADS_INTERSTITIAL.
            interstitialAd = new AdMobInterstitial(new com.google.android.gms.ads.InterstitialAd(this),
                    Config.SVILUPPO_TYPE == Config.SVILLUPPO_PROGRAMMAZIONE ? Config.ID_ADS_INTER_TEST : Config.ID_ADS_INTERSTITIAL);
            interstitialAd.init();
            // The activity is its own RewardedVideoAdListener, which is how
            // onRewardedVideoAdClosed gets to resume playback.
            rewardedAd = new AdMobRewardedAd(this, this);
            rewardedAd.init();
        } else {
            // In the full version interstitialAd and rewardedAd stay null, and showDetails,
            // showRewardedVideo and onDestroy test for that.
            bannerAd.hide();
        }
        // An empty stored order means none; otherwise the stored value is an enum name, so "SIZE"
        // gives TorrentOrder.SIZE, and a name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        String savedOrder = preferencesManager.getSharedPrefence(PreferencesManager.Preference.ORDER);
        order = savedOrder.isEmpty() ? null : Parser.TorrentOrder.valueOf(savedOrder);

        searchQuery = findViewById(R.id.search_query);
        // The last query is only put back in the field; nothing loads until the search button is
        // pressed.
        searchQuery.setText(preferencesManager.<String>getSharedPrefence(PreferencesManager.Preference.LAST_QUERY));
        pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        ((ViewPager) findViewById(R.id.view_pager)).setAdapter(pagerAdapter);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued loads and interrupts running ones before the ad views are
        // released.
        executor.shutdownNow();
        bannerAd.destroy();
        // rewardedAd is built in the same branch as interstitialAd, so this one null check covers
        // both.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            rewardedAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Saves the query, cancels the requests in flight and opens one tab per enabled site: each tab
     * asks for its pages through asyncLoad.
     */
    private void search() {
        query = searchQuery.getText().toString();
        preferencesManager.putSharedPrefence(PreferencesManager.Preference.LAST_QUERY, query);
        // The previous query's requests are cancelled before its tabs are thrown away.
        coreController.cancelAllRequests();
        // With no pages left, a later current tab would have the tab strip ask for a title that is gone
        ((ViewPager) findViewById(R.id.view_pager)).setCurrentItem(0, false);
        // The old fragments are removed, then one fragment is added per enabled site in
        // TorrentSite declaration order; notifyDataSetChanged makes the ViewPager rebuild its
        // pages.
        pagerAdapter.clearFragments();
        for (Parser.TorrentSite site : Parser.TorrentSite.values()) {
            if (site.isEnabled()) {
                pagerAdapter.addTorrentWebsiteFragment(site);
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void asyncLoad(final int currentPage, final Parser.TorrentSite siteName, final SearchTorrentsCallback callback) {
        // The query and order are copied when the tab asks, so the task uses those values even if
        // a later search changes the fields before it runs.
        final String query = this.query;
        final Parser.TorrentOrder order = this.order;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This call runs on a pool thread, keeping network and parsing off the main
                    // thread; any Exception, including a refused query, goes to onError.
                    final List<Torrent> torrents = coreController.getTorrents(query, siteName, currentPage, order);
                    // Both outcomes are posted with runOnUiThread, which keeps
                    // SearchTorrentsCallback's promise of delivery on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(torrents);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the order item is handled here; any other item goes to the superclass.
        if (item.getItemId() != R.id.action_order) {
            return super.onOptionsItemSelected(item);
        }
        FilterDialog.newInstance(new FilterDialog.OnItemClickListener() {
            @Override
            public void onClick(Parser.TorrentOrder torrentOrder) {
                order = torrentOrder;
                // The order is stored as its enum name, or "" for null, the same format onCreate
                // reads back.
                preferencesManager.putSharedPrefence(PreferencesManager.Preference.ORDER,
                        torrentOrder == null ? "" : torrentOrder.name());
                // search rereads the text field, so the new order applies to whatever query the
                // field now holds.
                search();
            }
        }).show(getSupportFragmentManager(), FilterDialog.class.getName());
        return true;
    }

    @Override
    public void onItemClick(final Torrent torrent) {
        // Details are fetched in the background; if that fails, a details_error toast shows and no
        // dialog opens.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Torrent details = coreController.getTorrentDetails(torrent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDetails(details);
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, R.string.details_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void showDetails(final Torrent torrent) {
        // The interstitial shows only when it has loaded; the details dialog opens either way.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // The category style supplies the dialog icon, the dialog background and, from Lollipop
        // on, the status bar color, since setStatusBarColor needs API 21.
        TorrentCategoryStyle style = TorrentCategoryStyle.fromTorrentCategory(torrent.getTorrentCategory());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(style.getImageResId())
                .setTitle(torrent.getName())
                .setMessage(getString(R.string.details, torrent.getSize(), torrent.getAdded(), torrent.getSeeds(),
                        torrent.getLeechs(), torrent.getMagnet()))
                .setPositiveButton(R.string.play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        play(torrent);
                    }
                })
                .show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, style.getBackgroundColor())));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, style.getStatusBarColor()));
        }
    }

    /**
     * On first use BetaInfoDialog explains streaming; its Close keeps BETA_PLAY and goes on.
     */
    private void play(final Torrent torrent) {
        // BETA_PLAY is true once the info dialog has been closed before, so Play goes straight on.
        if (preferencesManager.<Boolean>getSharedPrefence(PreferencesManager.Preference.BETA_PLAY)) {
            showRewardedVideo(torrent);
            return;
        }
        BetaInfoDialog.newInstance(new BetaInfoDialog.OnCloseListener() {
            @Override
            public void onClose() {
                // The flag is saved before playback continues, so the next Play skips the dialog.
                preferencesManager.putSharedPrefence(PreferencesManager.Preference.BETA_PLAY, true);
                showRewardedVideo(torrent);
            }
        }).show(getSupportFragmentManager(), BetaInfoDialog.class.getName());
    }

    /**
     * In the free version a rewarded video that is ready shows before the stream, at most once every
     * Config.REWARDED_VIDEO_DELAY; the stream goes on when it is closed, or at once.
     */
    private void showRewardedVideo(Torrent torrent) {
        long now = System.currentTimeMillis();
        // A video shows only in the free version (rewardedAd set), only when it is ready, and only
        // if at least REWARDED_VIDEO_DELAY ms have passed; a video shown at time t makes a Play at
        // t + REWARDED_VIDEO_DELAY - 1 stream at once.
        if (rewardedAd != null && rewardedAd.isReady() && now - lastRewardedVideo >= Config.REWARDED_VIDEO_DELAY) {
            lastRewardedVideo = now;
            // The torrent waits in rewardedTorrent until onRewardedVideoAdClosed starts it.
            rewardedTorrent = torrent;
            rewardedAd.show();
        } else {
            startPlay(torrent);
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // init loads the next video; rewardedTorrent is cleared after startPlay, so a later close
        // with nothing pending starts nothing.
        rewardedAd.init();
        if (rewardedTorrent != null) {
            startPlay(rewardedTorrent);
            rewardedTorrent = null;
        }
    }

    /**
     * Only the close event affects playback; this callback and the ones below do nothing.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Streams the torrent's .torrent file, once downloaded to the internal file, or else its
     * magnet.
     */
    private void startPlay(Torrent torrent) {
        // An empty file URL leaves the magnet as the only source.
        if (torrent.getFileUrl().isEmpty()) {
            stream(torrent.getMagnet());
            return;
        }
        // The .torrent is saved under the same name, INTERNAL_TORRENT_NAME_FILE in getFilesDir(),
        // on every download.
        new DownloadFileAsyncTask(torrent.getFileUrl(), new File(getFilesDir(), Config.INTERNAL_TORRENT_NAME_FILE),
                new DownloadFileAsyncTask.OnFileDownloadedListener() {
                    @Override
                    public void onFileDownloaded(File file) {
                        // The local path goes to stream in the same way as a magnet; startStream
                        // takes either.
                        stream(file.getAbsolutePath());
                    }

                    @Override
                    public void onFileDownloadError(IOException e) {
                        Toast.makeText(MainActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
                    }
                }).execute();
    }

    private void stream(String source) {
        // A single shared PlayTorrentManager is used; a running stream is stopped before the
        // listeners are replaced and the new source is started.
        final PlayTorrentManager playTorrentManager = PlayTorrentManager.getInstance();
        if (playTorrentManager.isStreaming()) {
            playTorrentManager.stopStream();
        }
        // When the torrent's file names are known, ChooseFileDialog lists them with index 0
        // selected. A tap selects that file; a dismissal with clicked true starts the download,
        // and any other dismissal stops the stream.
        playTorrentManager.setOnFilesAvailableListener(new PlayTorrentManager.OnFilesAvailableListener() {
            @Override
            public void onFilesAvailable(String[] filesName) {
                ChooseFileDialog chooseFileDialog = ChooseFileDialog.newInstance(new ChooseFileDialog.OnInteractListener() {
                    @Override
                    public void onFileClick(int index) {
                        playTorrentManager.selectFile(index);
                    }

                    @Override
                    public void onDismiss(boolean clicked) {
                        if (clicked) {
                            playTorrentManager.startDownload(getSupportFragmentManager());
                        } else if (playTorrentManager.isStreaming()) {
                            playTorrentManager.stopStream();
                        }
                    }
                });
                chooseFileDialog.setItems(filesName, 0);
                chooseFileDialog.show(getSupportFragmentManager(), ChooseFileDialog.class.getName());
            }

            @Override
            public void onError() {
                // The error reaches the PlayTorrentListener too, which reports it.
            }
        });
        playTorrentManager.setPlayTorrentListener(new PlayTorrentManager.PlayTorrentListener() {
            @Override
            public void onFileReady(String uriFile, String filename) {
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uriFile), "video/*"));
            }

            @Override
            public void onError() {
                Toast.makeText(MainActivity.this, R.string.stream_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadProgress(long downloaded) {
            }

            @Override
            public void onActionInterrupted() {
                Toast.makeText(MainActivity.this, R.string.stream_interrupted, Toast.LENGTH_SHORT).show();
            }
        });
        playTorrentManager.startStream(source);
    }
}
