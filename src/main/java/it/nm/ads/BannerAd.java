/*
 * Banner contract: init loads an ad, hide conceals it and destroy releases it.
 */
package it.nm.ads;

public interface BannerAd {

    void init();

    void hide();

    void destroy();

}
