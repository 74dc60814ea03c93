package it.nm.ui;

import android.graphics.drawable.ColorDrawable;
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

import it.nm.PreferencesManager;
import it.nm.core.CoreController;
import it.nm.core.parser.Parser;
import it.nm.model.Torrent;
import it.nm.torrentsearch.R;
import it.nm.ui.adapters.MainFragmentPagerAdapter;
import it.nm.ui.dialogs.FilterDialog;
import it.nm.ui.listeners.OnItemClickListener;
import it.nm.ui.listeners.SearchTorrentsCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Schermata principale: ricerca, una scheda per sito, ordinamento e dettagli del torrent.
 */
public class MainActivity extends AppCompatActivity implements LoadMoreTorrents, OnItemClickListener {

    private final CoreController coreController = new CoreController();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private PreferencesManager preferencesManager;
    private MainFragmentPagerAdapter pagerAdapter;
    private EditText searchQuery;
    private String query;
    private Parser.TorrentOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferencesManager = PreferencesManager.getInstance(this);
        String savedOrder = preferencesManager.getSharedPrefence(PreferencesManager.Preference.ORDER);
        order = savedOrder.isEmpty() ? null : Parser.TorrentOrder.valueOf(savedOrder);

        searchQuery = findViewById(R.id.search_query);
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
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Saves the query, cancels the requests in flight and opens one tab per enabled site: each tab
     * asks for its pages through asyncLoad.
     */
    private void search() {
        query = searchQuery.getText().toString();
        preferencesManager.putSharedPrefence(PreferencesManager.Preference.LAST_QUERY, query);
        coreController.cancelAllRequests();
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
        final String query = this.query;
        final Parser.TorrentOrder order = this.order;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Torrent> torrents = coreController.getTorrents(query, siteName, currentPage, order);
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
        if (item.getItemId() != R.id.action_order) {
            return super.onOptionsItemSelected(item);
        }
        FilterDialog.newInstance(new FilterDialog.OnItemClickListener() {
            @Override
            public void onClick(Parser.TorrentOrder torrentOrder) {
                order = torrentOrder;
                preferencesManager.putSharedPrefence(PreferencesManager.Preference.ORDER,
                        torrentOrder == null ? "" : torrentOrder.name());
                search();
            }
        }).show(getSupportFragmentManager(), FilterDialog.class.getName());
        return true;
    }

    @Override
    public void onItemClick(final Torrent torrent) {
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
        TorrentCategoryStyle style = TorrentCategoryStyle.fromTorrentCategory(torrent.getTorrentCategory());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(style.getImageResId())
                .setTitle(torrent.getName())
                .setMessage(getString(R.string.details, torrent.getSize(), torrent.getAdded(), torrent.getSeeds(),
                        torrent.getLeechs(), torrent.getMagnet()))
                .setPositiveButton(R.string.play, null)
                .show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, style.getBackgroundColor())));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, style.getStatusBarColor()));
        }
    }
}
