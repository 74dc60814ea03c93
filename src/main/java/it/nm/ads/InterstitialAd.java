/*
 * Interstitial contract: init loads, show displays, two queries report state, destroy releases.
 */
package it.nm.ads;

public interface InterstitialAd {

    void init();
    void show();
    boolean isLoaded();
    boolean isShowing();
    void destroy();
}
