/*
 * Rewarded contract: init loads, show plays, isReady tells whether show can play.
 */
package it.nm.ads;

public interface RewardedAd {

    void init();

    void show();

    boolean isReady();

    void destroy();
}
