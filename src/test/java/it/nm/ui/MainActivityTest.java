/*
 * Drives MainActivity under Robolectric against the local sites server. Each test types a query,
 * clicks search and then runs the main looper with Idle.until while the activity's pool threads
 * load pages. The helpers read a tab's rows by scrolling until its adapter stops loading, tap a
 * row, and wait for the next dialog to show. The tests cover tabs per enabled site, paging, order,
 * restored preferences, details, a refused query, streaming through the file chooser, recreation
 * during streaming, download and stream errors, and the ads of each version.
 */
package it.nm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import it.nm.Config;
import it.nm.Idle;
import it.nm.PreferencesManager;
import it.nm.StandInSites;
import it.nm.core.parser.Parser;
import it.nm.model.Torrent;
import it.nm.torrentsearch.R;
import it.nm.ui.adapters.MainFragmentPagerAdapter;
import it.nm.ui.adapters.RecyclerViewAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager viewPager;

    @Before
    public void startSites() {
        StandInSites.start();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so onCreate has read
        // preferences and built the ads.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        viewPager = activity.findViewById(R.id.view_pager);
    }

    /** Recreates the activity, as the system does when the screen rotates. */
    private void recreate() {
        // The old instance is destroyed, so the activity and the pager must be read again from the
        // new one.
        activity = controller.recreate().get();
        viewPager = activity.findViewById(R.id.view_pager);
    }

    private void search(String query) {
        ((EditText) activity.findViewById(R.id.search_query)).setText(query);
        activity.findViewById(R.id.search_button).performClick();
    }

    private MainFragmentPagerAdapter tabs() {
        return (MainFragmentPagerAdapter) viewPager.getAdapter();
    }

    private RecyclerView tab(int position) {
        // The tab fragment's root view is its RecyclerView, which is null until the fragment's
        // view exists.
        return (RecyclerView) tabs().getItem(position).getView();
    }

    /** The names in a tab, scrolled to its end until its loading row has gone. */
    private List<String> namesWhenLoaded(final int position) throws Exception {
        Idle.until(() -> tab(position) != null);
        final RecyclerView recyclerView = tab(position);
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Each round scrolls to the last row, which leads EndlessScrollListener to ask for the
        // next page; the loop ends once canLoadMore returns false.
        Idle.until(() -> {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            return !((RecyclerViewAdapter) adapter).canLoadMore();
        });
        List<String> names = new ArrayList<>();
        // Every position is bound into a fresh holder instead of read from laid-out views, so rows
        // off screen are read too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(android.support.v4.R.id.title)).getText().toString());
        }
        return names;
    }

    @Test
    public void aSearchShowsOneTabPerEnabledSiteWithItsResults() throws Exception {
        start();
        search("sintel");
        List<String> titles = new ArrayList<>();
        for (Parser.TorrentSite site : Parser.TorrentSite.values()) {
            if (site.isEnabled()) {
                titles.add(site.getName());
            }
        }
        // The tab count must match the enabled sites, and the titles must follow TorrentSite
        // order.
        Idle.until(() -> tabs().getCount() == titles.size());
        for (int i = 0; i < titles.size(); i++) {
            assertEquals(titles.get(i), tabs().getPageTitle(i));
        }
        assertEquals("[Sintel 2010 1080p]", namesWhenLoaded(0).toString());
        assertEquals("sintel", PreferencesManager.getInstance(activity).getSharedPrefence(PreferencesManager.Preference.LAST_QUERY));

        recreate();
        // After recreation the first fragment still belongs to TorrentSite.LIME_TORRENTS.
        TorrentWebsiteFragment restored = (TorrentWebsiteFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Parser.TorrentSite.LIME_TORRENTS, restored.getTorrentSite());
    }

    @Test
    public void moreResultsAreAppendedPageByPageUntilTheEnd() throws Exception {
        start();
        search("1080p");
        // These seven names come from more than one page, appended in the site's default order.
        assertEquals("[Big Buck Bunny 1080p, Sintel 2010 1080p, Tears of Steel 1080p, Elephants Dream 1080p, "
                + "Cosmos Laundromat 1080p, Spring Open Movie 1080p, Caminandes Llamigos 1080p]", namesWhenLoaded(0).toString());
    }

    @Test
    public void theChosenOrderReRunsTheSearchAndIsKept() throws Exception {
        start();
        search("1080p");
        // The pager is moved off tab 0 first, so re-running the search also exercises search's
        // reset of the current item before the tabs are cleared.
        viewPager.setCurrentItem(2);
        shadowOf(activity).clickMenuItem(R.id.action_order);
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item at position 2 gives the order that is stored as "SIZE", and with it the same
        // first row as the SIZE case in CoreControllerTest.
        filter.getListView().performItemClick(null, 2, 2);
        assertEquals("Sintel 2010 1080p", namesWhenLoaded(0).get(0));
        assertEquals("SIZE", PreferencesManager.getInstance(activity).getSharedPrefence(PreferencesManager.Preference.ORDER));
    }

    @Test
    public void theLastQueryAndOrderAreRestoredAtStart() throws Exception {
        PreferencesManager preferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.putSharedPrefence(PreferencesManager.Preference.LAST_QUERY, "1080p");
        // "DATA" is stored before start, so onCreate restores TorrentOrder.DATA; the click below
        // uses it and puts "Spring Open Movie 1080p" first.
        preferences.putSharedPrefence(PreferencesManager.Preference.ORDER, "DATA");
        start();
        assertEquals("1080p", ((EditText) activity.findViewById(R.id.search_query)).getText().toString());
        activity.findViewById(R.id.search_button).performClick();
        assertEquals("Spring Open Movie 1080p", namesWhenLoaded(0).get(0));
    }

    /** Taps the first row of a tab and returns the details dialog that it opens. */
    private AlertDialog tapFirstRow(int position) throws Exception {
        namesWhenLoaded(position);
        RecyclerView recyclerView = tab(position);
        // Waits for row 0 to be laid out, so that a view exists to click.
        Idle.until(() -> recyclerView.findViewHolderForAdapterPosition(0) != null);
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        return nextDialog(null);
    }

    /** Waits for a dialog other than the one given to show. */
    private AlertDialog nextDialog(Dialog shown) throws Exception {
        // getLatestDialog keeps returning the older dialog until a new one shows, hence the
        // comparison with the one already shown.
        Idle.until(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingA1337XRowShowsItsDetailsWithTheFetchedMagnet() throws Exception {
        start();
        search("sintel");
        viewPager.setCurrentItem(4);
        assertEquals("1337X", tabs().getPageTitle(4));
        // The details dialog appears only after the background lookup; its message must include
        // the fetched magnet and "Seeds: 640".
        AlertDialog details = tapFirstRow(4);
        String text = ((TextView) details.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("Magnet: magnet:?xt=urn:btih:"));
        assertTrue(text, text.contains("Seeds: 640"));
    }

    @Test
    public void aTwoLetterQueryEndsTheLimeTorrentsTabThroughOnError() throws Exception {
        start();
        // TorrentSite.LIME_TORRENTS refuses the two-letter query, asyncLoad passes the exception
        // to onError, and the tab must end with no rows and no further loading.
        search("ab");
        assertTrue(namesWhenLoaded(0).isEmpty());
    }

    @Test
    public void playingALimeTorrentsTorrentListsTheFilesOfItsTorrentAndOpensTheChosenOne() throws Exception {
        // Each streaming test calls newInstance before the activity reaches the manager through
        // getInstance.
        PlayTorrentManager.newInstance();
        start();
        search("sintel");
        AlertDialog details = tapFirstRow(0);
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog beta = nextDialog(details);
        // BETA_PLAY is unset here, so Play opens the info dialog first; its negative button is
        // Close, which must store BETA_PLAY.
        beta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog chooseFile = nextDialog(beta);
        assertTrue(PreferencesManager.getInstance(activity).<Boolean>getSharedPrefence(PreferencesManager.Preference.BETA_PLAY));
        ListAdapter files = chooseFile.getListView().getAdapter();
        // The torrent lists three files with the subtitles at index 1; index 2 is chosen and
        // confirmed.
        assertEquals(3, files.getCount());
        assertEquals("subtitles/sintel-en.srt", files.getItem(1).toString());
        chooseFile.getListView().performItemClick(null, 2, 2);
        chooseFile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertTrue(intent.getData().getPath(), intent.getData().getPath().endsWith("/Sintel 2010 1080p/poster.jpg"));
        assertEquals(285321, new File(intent.getData().getPath()).length());
    }

    /** With BETA_PLAY kept, plays the first row of the second tab up to the file dialog. */
    private AlertDialog chooseFileOfTheSecondTab() throws Exception {
        PlayTorrentManager.newInstance();
        // Storing BETA_PLAY beforehand skips the info dialog, so Play leads straight to the file
        // chooser of tab 1.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).putSharedPrefence(PreferencesManager.Preference.BETA_PLAY, true);
        start();
        search("sintel");
        AlertDialog details = tapFirstRow(1);
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return nextDialog(details);
    }

    @Test
    public void closeInPreBufferingInterruptsTheStream() throws Exception {
        AlertDialog chooseFile = chooseFileOfTheSecondTab();
        assertEquals("Sintel 2010 1080p", chooseFile.getListView().getAdapter().getItem(0).toString());
        chooseFile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the file opens the pre-buffering dialog. That dialog must come back after
        // recreation, and its negative button must stop the stream with "Streaming stopped" and
        // start no activity.
        AlertDialog preBuffering = nextDialog(chooseFile);
        recreate();
        preBuffering = nextDialog(preBuffering);
        preBuffering.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Streaming stopped", ShadowToast.getTextOfLatestToast());
        assertFalse(PlayTorrentManager.getInstance().isStreaming());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFileDialogRecreatedWithTheScreenCloses() throws Exception {
        AlertDialog chooseFile = chooseFileOfTheSecondTab();
        recreate();
        // The file dialog shows again after recreation, and closing it with its negative button
        // must leave no stream running.
        nextDialog(chooseFile).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayTorrentManager.getInstance().isStreaming());
    }

    @Test
    public void aTorrentLinkAnsweredWithAnErrorOrAnUnreadableSourceShowsAMessage() throws Exception {
        PlayTorrentManager.newInstance();
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).putSharedPrefence(PreferencesManager.Preference.BETA_PLAY, true);
        start();
        String noSuchTorrent = "https://www.limetorrents.info/download/0000000000000000000000000000000000000000.torrent";
        // onItemClick is called directly with a built torrent. Its file URL is answered with an
        // error, so startPlay's download fails and the download toast must show.
        activity.onItemClick(new Torrent.Builder().setName("Gone").setMagnet("magnet:?xt=urn:btih:0").setFileUrl(noSuchTorrent).build());
        nextDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> "The .torrent file could not be downloaded".equals(ShadowToast.getTextOfLatestToast()));

        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // This torrent has no file URL, so startPlay streams its magnet; that source cannot be
        // read, and the PlayTorrentListener error toast must show.
        activity.onItemClick(new Torrent.Builder().setName("No name").setMagnet("magnet:?xt=urn:btih:0").build());
        nextDialog(details).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> "The torrent could not be streamed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFreeVersionShowsTheBannerAndTheFullVersionNoAds() throws Exception {
        start();
        assertEquals(Config.FREE_VERSION, Config.VERSION_TYPE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertNotNull(interstitialOf(activity));

        // Config.VERSION_TYPE is static and set by each onCreate, so the second start, with PRO
        // stored, switches to the full version: the banner is hidden and no interstitial is built.
        PreferencesManager.getInstance(activity).putSharedPrefence(PreferencesManager.Preference.PRO, true);
        start();
        assertEquals(Config.FULL_VERSION, Config.VERSION_TYPE);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertNull(interstitialOf(activity));
    }

    private static Object interstitialOf(MainActivity activity) throws Exception {
        // The activity has no getter for interstitialAd, so the private field is read through
        // reflection.
        Field interstitialAd = MainActivity.class.getDeclaredField("interstitialAd");
        interstitialAd.setAccessible(true);
        return interstitialAd.get(activity);
    }
}
