/*
 * Categories a torrent can carry; DEFAULT is Torrent.Builder's starting value.
 */
package it.nm.model;

public enum  TorrentCategory {
    SOFTWARE,
    GAME,
    MUSIC,
    MOVIE,
    BOOK,
    DEFAULT
}
