/*
 * Lists torrents as cards and can add one extra last row that holds a loading circle. While the
 * progress flag is on, the count is one more than the item list and the position equal to
 * items.size() gets the progress view type. hideProgressBar and showProgressBar only flip that
 * flag, and canLoadMore reads the same flag back. The flag does not notify the view, so callers
 * must refresh the adapter after changing it.
 */
package it.nm.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.nm.model.Torrent;
import it.nm.torrentsearch.R;
import it.nm.ui.listeners.OnItemClickListener;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder builds a progress holder for any view type other than ITEM_VIEWTYPE.
     */
    private static final int ITEM_VIEWTYPE = 1;
    private static final int PROGRESS_VIEWTYPE = 2;

    /**
     * Starts on, so a new adapter over an empty list has a count of 1: the loading row alone.
     */
    private boolean progressBar = true;

    private List<Torrent> items;
    private OnItemClickListener onItemClickListener;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTv;
        private final TextView seedsTv;
        private final TextView leechs;
        private final TextView sizeTv;
        private final TextView addedTv;
        private final View cardView;

        public ItemViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.card_view);
            titleTv = (TextView) v.findViewById(android.support.v4.R.id.title);
            seedsTv = (TextView) v.findViewById(R.id.seeds);
            leechs = (TextView) v.findViewById(R.id.leechs);
            sizeTv = (TextView) v.findViewById(R.id.size);
            addedTv = (TextView) v.findViewById(R.id.added);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    public RecyclerViewAdapter(List<Torrent> items, OnItemClickListener onItemClickListener) {
        this.items = items;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_VIEWTYPE)
            return new ItemViewHolder(View.inflate(viewGroup.getContext(), R.layout.torrent_element, null));
        return new ProgressViewHolder(View.inflate(viewGroup.getContext(), R.layout.loading_circle, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Progress holders show only the loading circle, so nothing is bound for them.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler captures the position at bind time and reads the list only when
                    // clicked, so it returns whatever torrent is at that index at click time.
                    onItemClickListener.onItemClick(items.get(position));
                }
            });

            Torrent torrent = items.get(position);
            itemViewHolder.titleTv.setText(torrent.getName());
            itemViewHolder.sizeTv.setText(torrent.getSize());
            itemViewHolder.addedTv.setText(torrent.getAdded());
            itemViewHolder.seedsTv.setText(torrent.getSeeds());
            itemViewHolder.leechs.setText(torrent.getLeechs());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 20 items and the flag on, positions 0 to 19 are torrents, position 20 is
        // the loading row, and the count is 21.
        if (progressBar)
            return items.size() == position ? PROGRESS_VIEWTYPE : ITEM_VIEWTYPE;
        return ITEM_VIEWTYPE;
    }

    @Override
    public int getItemCount() {
        return items.size() + (progressBar ? 1 : 0);
    }

    /**
     * Removing the footer this way takes effect only after the caller notifies the adapter.
     */
    public void hideProgressBar() {
        this.progressBar = false;
    }

    public void showProgressBar() {
        this.progressBar = true;
    }

    public boolean canLoadMore() {
        return this.progressBar;
    }
}
