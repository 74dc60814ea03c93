/*
 * Plain holder of an image's name, size and url, with public fields.
 */
package it.nm.model;

public class Image {
	public String name;
	public String size;
	public String url;
}
