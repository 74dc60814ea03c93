/*
 * Adapts a Google Mobile Ads interstitial to InterstitialAd, and init must run before show. init
 * sets the ad unit id given to the constructor and requests an ad. It also installs a listener
 * that tracks whether the ad is on screen and requests a fresh ad each time one is closed, so
 * isLoaded can turn true again later.
 */
package it.nm.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdMobInterstitial implements InterstitialAd {

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Set true by onAdOpened and false by onAdClosed, and stays false until an ad is first opened.
     */
    private boolean showing = false;
    private String id;

    public AdMobInterstitial(com.google.android.gms.ads.InterstitialAd mInterstitialAd, String id){
        this.mInterstitialAd = mInterstitialAd;
        this.id = id;
    }

    @Override
    public void init() {
        this.mInterstitialAd.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        this.mInterstitialAd.loadAd(adRequest);
        this.mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                showing=true;
            }

            @Override
            public void onAdClosed() {
                showing=false;
                AdRequest adRequest = new AdRequest.Builder()
                .build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    public void show() {
        mInterstitialAd.show();
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void destroy() {

    }
}
