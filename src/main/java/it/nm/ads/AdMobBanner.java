/*
 * Wraps an already created banner AdView behind BannerAd. init sends one default ad request, hide
 * removes the view from layout with GONE, and destroy releases the view.
 */
package it.nm.ads;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdMobBanner implements BannerAd {

    private AdView adView;

    public AdMobBanner(AdView adView){
        this.adView = adView;
    }

    @Override
    public void init() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public void hide() {
        adView.setVisibility(View.GONE);
    }

    @Override
    public void destroy() {
        adView.destroy();
    }
}
