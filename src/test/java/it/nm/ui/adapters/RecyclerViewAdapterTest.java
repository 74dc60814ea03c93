/*
 * Runs the adapter under Robolectric with one torrent and checks what it presents. A count of two
 * means the torrent's row plus a trailing loading row. The torrent row's text views are filled
 * from the torrent's fields, and a click on its card hands that same Torrent object to the
 * listener. The second position gives a ProgressBar, and after hideProgressBar the count drops to
 * one and canLoadMore turns false.
 */
package it.nm.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.nm.model.Torrent;
import it.nm.torrentsearch.R;
import it.nm.ui.listeners.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewAdapterTest {

    @Test
    public void bindsTorrentRowsThenTheLoadingRowUntilHidden() {
        Context context = RuntimeEnvironment.getApplication();
        Torrent sintel = new Torrent.Builder().setName("Sintel").setSize("1.1 GB").setAdded("2010-09-27")
                .setSeeds("120").setLeechs("7").build();
        List<Torrent> torrents = new ArrayList<>();
        torrents.add(sintel);
        // Collects each torrent the listener receives, so the click below can be checked by
        // identity with assertSame.
        final List<Torrent> clicked = new ArrayList<>();
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(torrents, new OnItemClickListener() {
            @Override
            public void onItemClick(Torrent torrent) {
                clicked.add(torrent);
            }
        });
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));

        assertEquals(2, adapter.getItemCount());
        // createViewHolder and bindViewHolder are RecyclerView.Adapter's public entry points to
        // the adapter's onCreateViewHolder and onBindViewHolder, so the row goes through the same
        // path a list on screen uses.
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        View item = row.itemView;
        assertEquals("Sintel", ((TextView) item.findViewById(android.support.v4.R.id.title)).getText().toString());
        assertEquals("1.1 GB", ((TextView) item.findViewById(R.id.size)).getText().toString());
        assertEquals("2010-09-27", ((TextView) item.findViewById(R.id.added)).getText().toString());
        assertEquals("120", ((TextView) item.findViewById(R.id.seeds)).getText().toString());
        assertEquals("7", ((TextView) item.findViewById(R.id.leechs)).getText().toString());
        item.findViewById(R.id.card_view).performClick();
        assertSame(sintel, clicked.get(0));

        // Position 1, one past the only torrent, is created but not bound; only its view type is
        // under test.
        RecyclerView.ViewHolder loading = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        assertTrue(loading.itemView instanceof ProgressBar);

        adapter.hideProgressBar();
        assertEquals(1, adapter.getItemCount());
        assertFalse(adapter.canLoadMore());
    }
}
