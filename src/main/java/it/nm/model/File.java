/*
 * Holds a file entry's name, size, path and author, built only through the nested Builder. Each
 * builder field starts as an empty string, so any value not set ends up as "" rather than null.
 * build() copies the builder's current values, and every setter returns the builder for chaining.
 */
package it.nm.model;

public class File {
	private String name;
	private String size;
	private String path;
	private String author;

	private File(Builder builder){
		this.name = builder._name;
		this.size = builder._size;
		this.path = builder._path;
		this.author = builder._author;
	}

	public static class Builder {
		private String _name = "";
		private String _size = "";
		private String _path = "";
		private String _author = "";

		public Builder set_name(String _name) {
			this._name = _name;
			return this;
		}

		public Builder set_size(String _size) {
			this._size = _size;
			return this;
		}

		public Builder set_path(String _path){
			this._path = _path;
			return this;
		}

		public Builder setAuthor(String _author) {
			this._author = _author;
			return this;
		}

		public File build() {
			return new File(this);
		}
	}

}
