package it.nm.model;

/**
 * Classe inerente ai dettagli nella scheda di presentazione del Torrent
 */
@Deprecated
public class TorrentDetails {
}
