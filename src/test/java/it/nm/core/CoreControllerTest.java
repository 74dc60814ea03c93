/*
 * Checks CoreController against the local sites server that StandInSites starts and points
 * requests at through it.nm.sites. Each test loops over sites and names the failing one in every
 * assertion message. The tests cover parsing of one known result per site, empty results, a query
 * containing a slash, details that add the magnet and file URL, ordering, and refusal of short
 * queries.
 */
package it.nm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.nm.StandInSites;
import it.nm.core.parser.Parser.TorrentOrder;
import it.nm.core.parser.Parser.TorrentSite;
import it.nm.exception.RequestException;
import it.nm.model.Torrent;
import it.nm.model.TorrentCategory;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CoreControllerTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so no controller state carries over
     * between tests.
     */
    private final CoreController coreController = new CoreController();

    /**
     * The server starts once for the class; StandInSites.start reuses one that is already running.
     */
    @BeforeClass
    public static void startSites() {
        StandInSites.start();
    }

    @Test
    public void eachSiteReadsNameSizeSeedsLeechersAndCategory() throws Exception {
        // values() includes sites whose isEnabled is false, so parsing is checked for every site,
        // not only the ones that get tabs.
        for (TorrentSite site : TorrentSite.values()) {
            List<Torrent> torrents = coreController.getTorrents("supertuxkart", site, 1, null);
            assertEquals(site.getName(), 1, torrents.size());
            Torrent torrent = torrents.get(0);
            assertEquals(site.getName(), "SuperTuxKart 1.4 Linux", torrent.getName());
            assertEquals(site.getName(), "640.3 MB", torrent.getSize());
            assertEquals(site.getName(), "141", torrent.getSeeds());
            // TorrentSite.EZTV results carry "-" as leechers; every other site reports "18".
            assertEquals(site.getName(), site == TorrentSite.EZTV ? "-" : "18", torrent.getLeechs());
            assertEquals(site.getName(), expectedCategory(site), torrent.getTorrentCategory());
            // A query with no match must give an empty list, not an exception.
            assertTrue(site.getName(), coreController.getTorrents("nothing matches", site, 1, null).isEmpty());
        }
    }

    @Test
    public void aQueryWithASlashReachesEachSiteWhole() throws Exception {
        for (TorrentSite site : TorrentSite.values()) {
            // The slash must reach the site as part of the query, so "gnu/linux" still finds
            // exactly the one matching row.
            List<Torrent> torrents = coreController.getTorrents("gnu/linux", site, 1, null);
            assertEquals(site.getName(), 1, torrents.size());
            assertEquals(site.getName(), "Debian GNU/Linux 12 Netinst amd64", torrents.get(0).getName());
        }
    }

    /**
     * Expected categories per site; the default branch covers every site not listed.
     */
    private static TorrentCategory expectedCategory(TorrentSite site) {
        switch (site) {
            case SEED_PEER:
            case TORRENT_FUNK:
                return TorrentCategory.DEFAULT;
            case EZTV:
                return TorrentCategory.MOVIE;
            case NYAA:
                return TorrentCategory.SOFTWARE;
            default:
                return TorrentCategory.GAME;
        }
    }

    @Test
    public void detailsFetchTheMagnetAndTheTorrentFile() throws Exception {
        // On these four sites the preview from the list has an empty magnet, and getTorrentDetails
        // must fill it in while keeping the seed count.
        for (TorrentSite site : new TorrentSite[]{TorrentSite.LIME_TORRENTS, TorrentSite.SETTEXP, TorrentSite.TORRENT_FUNK, TorrentSite.SEED_PEER}) {
            Torrent preview = coreController.getTorrents("sintel", site, 1, null).get(0);
            assertEquals(site.getName(), "", preview.getMagnet());
            Torrent details = coreController.getTorrentDetails(preview);
            // The magnet must hold a 40-hex-digit btih hash and a dn with spaces encoded as '+'.
            assertTrue(site.getName(), details.getMagnet().matches("magnet:\\?xt=urn:btih:[0-9a-f]{40}&dn=Sintel\\+2010\\+1080p"));
            assertEquals(site.getName(), preview.getSeeds(), details.getSeeds());
            // The file URL is not checked for TorrentSite.SEED_PEER.
            if (site != TorrentSite.SEED_PEER) {
                assertTrue(site.getName() + " " + details.getFileUrl(), details.getFileUrl().matches("https?://[^/]+/download/[0-9a-f]{40}\\.torrent"));
            }
        }
    }

    @Test
    public void theOrderReachesTheSite() throws Exception {
        // The same query gives a different first row per order: SEEDS puts "Big Buck Bunny 1080p"
        // first and SIZE puts "Sintel 2010 1080p" first.
        Torrent bySeeds = coreController.getTorrents("1080p", TorrentSite.LIME_TORRENTS, 1, TorrentOrder.SEEDS).get(0);
        Torrent bySize = coreController.getTorrents("1080p", TorrentSite.LIME_TORRENTS, 1, TorrentOrder.SIZE).get(0);
        assertEquals("Big Buck Bunny 1080p", bySeeds.getName());
        assertEquals("Sintel 2010 1080p", bySize.getName());
    }

    @Test
    public void aQueryShorterThanThreeCharactersIsRefused() throws Exception {
        for (TorrentSite site : new TorrentSite[]{TorrentSite.LIME_TORRENTS, TorrentSite.SETTEXP}) {
            // A two-character query must throw QueryException with the message "short length
            // query"; fail is reached only if nothing is thrown.
            try {
                coreController.getTorrents("ab", site, 1, null);
                fail(site.getName());
            } catch (RequestException.QueryException expected) {
                assertEquals("short length query", expected.getMessage());
            }
        }
    }
}
