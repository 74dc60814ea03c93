/*
 * Receives the torrent of a tapped result row; MainActivity uses it to fetch details.
 */
package it.nm.ui.listeners;

import it.nm.model.Torrent;

public interface OnItemClickListener {

    void onItemClick(Torrent torrent);
}
