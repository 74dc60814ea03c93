/*
 * Models one torrent search result and builds it through a nested Builder that starts with empty
 * strings, a null site and the DEFAULT category. The Torrent constructor copies the builder's
 * values, HTML-unescaping the text fields that show counts, dates and names. Builder.setTorrent
 * copies the non-empty values of an existing Torrent back into a builder, so partial results can
 * be layered before build() makes the final object. The built object has only getters.
 */
package it.nm.model;

import it.nm.core.parser.Parser;

import java.io.Serializable;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Classe inerente il Torrent
 *
 */
public class Torrent implements Serializable{
	private String name;
	/**
	 * Site the result came from; unlike the text fields it stays null unless setNameSite or a
	 * merge supplies a value.
	 */
	private Parser.TorrentSite nameSite;
	private String url;
	private String seeds;
	private String leechs;
	private String added;
	private String size;
	private String health;
	private String peers;
	/**
	 * The constructor always replaces these initial values with the builder's values, which also
	 * default to empty strings.
	 */
	private String magnet = "";
	private String fileUrl = "";
	private String thumb = "";
	private TorrentCategory torrentCategory;

	/**
	 * name, seeds, leechs, added, size and peers are HTML-unescaped, e.g. "A &amp; B" becomes "A &
	 * B". url, health, magnet, fileUrl and thumb are kept exactly as set.
	 */
	private Torrent(Builder builder) {
		this.name = StringEscapeUtils.unescapeHtml4(builder._name);
		this.url = builder._url;
		this.seeds = StringEscapeUtils.unescapeHtml4(builder._seeds);
		this.leechs = StringEscapeUtils.unescapeHtml4(builder._leechs);
		this.added = StringEscapeUtils.unescapeHtml4(builder._added);
		this.size = StringEscapeUtils.unescapeHtml4(builder._size);
		this.health = builder._health;
		this.peers = StringEscapeUtils.unescapeHtml4(builder._peers);
		this.magnet = builder._magnet;
		this.fileUrl = builder._fileUrl;
		this.thumb = builder._thumb;
		this.torrentCategory = builder._torrentCategory;
		this.nameSite =builder._nameSite;
	}

	public String getName() {
		return name;
	}

	public Parser.TorrentSite getNameSite() {
		return nameSite;
	}

	public String getUrl() {
		return url;
	}

	public String getSeeds() {
		return seeds;
	}

	public String getLeechs() {
		return leechs;
	}

	public String getAdded() {
		return added;
	}

	public String getSize() {
		return size;
	}

	public String getHealth() {
		return health;
	}

	public String getPeers() {
		return peers;
	}

	public String getMagnet() {
		return magnet;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getThumb() {
		return thumb;
	}

	public TorrentCategory getTorrentCategory() {
		return torrentCategory;
	}

	/**
	 *
	 * Pattern Builder
	 */
	public static class Builder {
		/**
		 * Defaults: all eleven string fields start as "", so a build() with no setters gives ""
		 * from every text getter, a null site and TorrentCategory.DEFAULT.
		 */
		private String _name = "";
		private String _url = "";
		private Parser.TorrentSite _nameSite = null;
		private String _seeds = "";
		private String _leechs = "";
		private String _added = "";
		private String _size = "";
		private String _health = "";
		private String _peers = "";
		private String _magnet ="";
		private String _fileUrl = "";
		private String _thumb = "";
		private TorrentCategory _torrentCategory = TorrentCategory.DEFAULT;

		/**
		 * Setters store the value as given and return this; unescaping happens only in the Torrent
		 * constructor.
		 */
		public Builder setName(String _name) {
			this._name = _name;
			return this;
		}

		public Builder setUrl(String url) {
			this._url = url;
			return this;
		}

		public Builder setNameSite(Parser.TorrentSite torrentSite) {
			this._nameSite = torrentSite;
			return this;
		}

		public Builder setSeeds(String seeds) {
			this._seeds = seeds;
			return this;
		}

		public Builder setLeechs(String leechs) {
			this._leechs = leechs;
			return this;
		}

		public Builder setAdded(String value) {
			this._added = value;
			return this;
		}

		public Builder setSize(String value) {
			this._size = value;
			return this;
		}

		public Builder setHealth(String health) {
			this._health = health;
			return this;
		}

		public Builder setPeers(String peers) {
			this._peers = peers;
			return this;
		}

		public Builder setMagnet(String magnet) {
			this._magnet = magnet;
			return this;
		}

		public Builder setFileUrl(String file) {
			this._fileUrl = file;
			return this;
		}

		public Builder setThumb(String thumb) {
			this._thumb = thumb;
			return this;
		}

		public Builder setTorrentCategory(TorrentCategory torrentCategory) {
			this._torrentCategory = torrentCategory;
			return this;
		}

		/**
		 * Merges another torrent into this builder. Empty strings and null site or category in the
		 * source are skipped, so they never overwrite a value already set here. The unescaping
		 * fields get unescaped again on build(): "&amp;amp;" stored as "&amp;" comes out as "&".
		 */
		public Builder setTorrent(Torrent torrent) {
			// Merges applied in sequence layer up: after setTorrent(a).setTorrent(b), b's
			// non-empty seeds replace a's, while a's url survives if b's url is "".
			String name = torrent.getName();
			if (!name.equals("")) {
				setName(name);
			}

			String url = torrent.getUrl();
			if (!url.equals("")) {
				setUrl(url);
			}

			Parser.TorrentSite torrentSite = torrent.getNameSite();
			if (torrentSite != null) {
				setNameSite(torrentSite);
			}

			String seeds = torrent.getSeeds();
			if (!seeds.equals("")) {
				setSeeds(seeds);
			}

			String leechs = torrent.getLeechs();
			if (!leechs.equals("")) {
				setLeechs(leechs);
			}

			String added = torrent.getAdded();
			if (!added.equals("")) {
				setAdded(added);
			}

			String size = torrent.getSize();
			if (!size.equals("")) {
				setSize(size);
			}

			String health = torrent.getHealth();
			if (!health.equals("")) {
				setHealth(health);
			}

			String peers = torrent.getPeers();
			if (!peers.equals("")) {
				setPeers(peers);
			}

			String magnet = torrent.getMagnet();
			if (!magnet.equals("")) {
				setMagnet(magnet);
			}

			String file = torrent.getFileUrl();
			if (!file.equals("")) {
				setFileUrl(file);
			}

			String thumb = torrent.getThumb();
			if (!thumb.equals("")) {
				setThumb(thumb);
			}

			// A built torrent reports DEFAULT, not null, when no category was set, so merging it
			// copies DEFAULT over any category already in this builder.
			TorrentCategory torrentCategory = torrent.getTorrentCategory();
			if (torrentCategory != null) {
				setTorrentCategory(torrentCategory);
			}

			return this;
		}

		/**
		 * Each call makes a new Torrent from the builder's current state, so the same builder can
		 * be merged further and built again.
		 */
		public Torrent build() {
			return new Torrent(this);
		}
	}
}
