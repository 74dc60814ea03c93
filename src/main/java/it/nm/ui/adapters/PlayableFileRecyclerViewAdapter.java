/*
 * Shows a list of name-and-number pairs as rows inflated from playable_file_item, each row titled
 * with the entry's key. Clicking a row's card passes that entry's number to the listener given to
 * the constructor. The list is kept by reference and never copied, so the caller owns it and must
 * notify the adapter after changing it.
 */
package it.nm.ui.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.nm.torrentsearch.R;

import java.util.AbstractMap;
import java.util.List;

public class PlayableFileRecyclerViewAdapter extends RecyclerView.Adapter<PlayableFileRecyclerViewAdapter.PlayableFileViewHolder> {

    private List<AbstractMap.SimpleEntry<String, Integer>> values;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public PlayableFileRecyclerViewAdapter(List<AbstractMap.SimpleEntry<String, Integer>> values, OnItemClickListener onItemClickListener) {
        this.values = values;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public PlayableFileViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent with attachToRoot false, so the parent's layout
        // params apply while RecyclerView still attaches the view itself.
        return new PlayableFileViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.playable_file_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlayableFileViewHolder playableFileViewHolder, int i) {
        AbstractMap.SimpleEntry<String, Integer> value = values.get(i);

        playableFileViewHolder.titleTv.setText(value.getKey());
        // A fresh listener is set on every bind, so a recycled card reports the entry it now shows
        // rather than the one it was first bound to.
        playableFileViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the entry's stored value, not the row position i. The value is unboxed,
                // so a null value would throw here.
                onItemClickListener.onItemClick(value.getValue());
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class PlayableFileViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;

        private View cardView;

        public PlayableFileViewHolder(@NonNull View itemView) {
            super(itemView);
            // If the row layout lacks either id, findViewById returns null and the first bind
            // throws when it sets the text or the click listener.
            titleTv = itemView.findViewById(android.support.v4.R.id.title);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
