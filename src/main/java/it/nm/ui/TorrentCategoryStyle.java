/*
 * Maps each TorrentCategory to the icon and two colour resources used to style it in the UI.
 * fromTorrentCategory turns a category into its style, with DEFAULT as the fallback.
 */
package it.nm.ui;

import it.nm.model.TorrentCategory;
import it.nm.torrentsearch.R;

public enum TorrentCategoryStyle {

    MOVIE_STYLE(TorrentCategory.MOVIE, R.drawable.movie, R.color.red, R.color.redDark),
    GAME_STYLE(TorrentCategory.GAME, R.drawable.console, R.color.blue, R.color.blueDark),
    MUSIC_STYLE(TorrentCategory.MUSIC, R.drawable.headphones, R.color.orange, R.color.orangeDark),
    BOOK_STYLE(TorrentCategory.BOOK, R.drawable.book, R.color.teal, R.color.tealDark),
    SOFTWARE(TorrentCategory.SOFTWARE, R.drawable.software, R.color.yellow, R.color.yellowDark),
    DEFAULT(TorrentCategory.DEFAULT, R.drawable.box2, R.color.green, R.color.greenDark);

    private final TorrentCategory category;
    private final Integer imageResId;
    private final int statusBarColor;
    private final int backgroundColor;

    /**
     * The third argument is the background colour and the fourth the status bar colour, so
     * MOVIE_STYLE gets red as background and redDark for the status bar.
     */
    TorrentCategoryStyle(final TorrentCategory category,
                         final Integer imageResId,
                         final int backgroundColor,
                         final int statusBarColor) {
        this.category = category;
        this.imageResId = imageResId;
        this.statusBarColor = statusBarColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Scans values() in declaration order for the style whose category matches; MUSIC gives
     * MUSIC_STYLE, and null or an unmatched value falls back to DEFAULT.
     */
    public static TorrentCategoryStyle fromTorrentCategory(final TorrentCategory category) {
        for (TorrentCategoryStyle torrentCategoryStyle : values()) {
            if (torrentCategoryStyle.category == category) {
                return torrentCategoryStyle;
            }
        }
        return DEFAULT;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getImageResId() {
        return imageResId;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }
}
