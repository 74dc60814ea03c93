/*
 * Shows one torrent site's search results in a RecyclerView and asks the host activity for more
 * results as the user scrolls. The host activity must implement both LoadMoreTorrents and
 * OnItemClickListener. The fragment passes itself as the SearchTorrentsCallback, so onResult
 * appends pages and onError ends loading. The site comes from newInstance or, after recreation,
 * from the saved state bundle.
 */
package it.nm.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.nm.core.parser.Parser;
import it.nm.model.Torrent;
import it.nm.torrentsearch.R;
import it.nm.ui.adapters.RecyclerViewAdapter;
import it.nm.ui.listeners.EndlessScrollListener;
import it.nm.ui.listeners.OnItemClickListener;
import it.nm.ui.listeners.SearchTorrentsCallback;

import java.util.ArrayList;
import java.util.List;

public class TorrentWebsiteFragment extends Fragment implements SearchTorrentsCallback {
	private static String BUNDLE_LIST_KEY = "list";
	private static String BUNDLE_TORRENTSITE_KEY = "torrentsite";
	private ViewGroup viewGroup;
	private LoadMoreTorrents loadMoreTorrents;
	private RecyclerViewAdapter recyclerViewAdapter;
	/**
	 * Result list created with the fragment and passed to the adapter; new pages are appended to
	 * it.
	 */
	private List<Torrent> torrents = new ArrayList<>();
	private RecyclerView recyclerView;
	private Parser.TorrentSite torrentSite;

	/**
	 * Stores the site both in the arguments bundle and directly in the field, so it is available
	 * before any state is saved.
	 */
	public static TorrentWebsiteFragment newInstance(Parser.TorrentSite torrentSite) {
		TorrentWebsiteFragment fragment = new TorrentWebsiteFragment();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLE_TORRENTSITE_KEY, torrentSite);
		fragment.setArguments(args);
		fragment.torrentSite = torrentSite;
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the site only when there is saved state; a first creation keeps the value set
		// in newInstance.
		if(savedInstanceState != null) {
			torrentSite = (Parser.TorrentSite) savedInstanceState.getSerializable(BUNDLE_TORRENTSITE_KEY);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(BUNDLE_TORRENTSITE_KEY, torrentSite);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates and wires the list only once; later calls return the cached view, keeping the
		// adapter and scroll listener.
		if(viewGroup == null) {
			viewGroup = (ViewGroup)inflater.inflate(R.layout.torrent_website_fragment, container, false);
			recyclerView = (RecyclerView) viewGroup.findViewById(R.id.recyclerView);

			// These casts throw ClassCastException if the host activity lacks OnItemClickListener
			// or LoadMoreTorrents.
			recyclerViewAdapter = new RecyclerViewAdapter(torrents, (OnItemClickListener) getActivity());
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(viewGroup.getContext());
			loadMoreTorrents = (LoadMoreTorrents) getActivity();
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setAdapter(recyclerViewAdapter);
			recyclerViewAdapter.notifyDataSetChanged();
			initRecyclerView(linearLayoutManager);
		}
		return viewGroup;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerViewAdapter.notifyDataSetChanged();
	}

	public void addContentAndNotify(final List<Torrent> torrents) {
		// Results can arrive before onCreateView; they are added to the list now and shown once
		// the adapter is created, hence the null check.
		this.torrents.addAll(torrents);

		if(recyclerViewAdapter != null) {
			recyclerViewAdapter.notifyDataSetChanged();
		}
	}

	public Parser.TorrentSite getTorrentSite() {
		return torrentSite;
	}

	private void initRecyclerView(LinearLayoutManager linearLayoutManager) {
		recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {

			@Override
			public void onLoadMore(int currentPage, int totalItemCount, RecyclerView recyclerView) {
				// Requests the next page only when the adapter allows more loading and the
				// fragment is resumed, passing this fragment to receive the result.
				if (recyclerViewAdapter.canLoadMore() && isResumed()) {
					loadMoreTorrents.asyncLoad(currentPage, torrentSite, TorrentWebsiteFragment.this);
				}
			}
		});
	}

	@Override
	public void onResult(List<Torrent> torrents) {
		addContentAndNotify(torrents);

		// Si può reputare che, quando torrents è vuoto, sia stato raggiunto
		// il termine dei risultati offerti dalla ricerca.
		if(torrents.isEmpty()) {
			// onResult and onError use the adapter without a null check, which relies on requests
			// starting only from the scroll listener added in onCreateView.
			recyclerViewAdapter.hideProgressBar();
			recyclerViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(Exception e) {
		// A failed load also hides the progress bar, ending loading the same way as an empty
		// result.
		recyclerViewAdapter.hideProgressBar();
		recyclerViewAdapter.notifyDataSetChanged();
	}
}
