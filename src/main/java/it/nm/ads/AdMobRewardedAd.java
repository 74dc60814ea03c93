/*
 * Wraps the rewarded video instance that the Mobile Ads library returns for a context. The
 * constructor obtains it and attaches the caller's listener, and init loads a fixed ad unit. show
 * does nothing until a video has loaded, and destroy releases the instance with the same context.
 */
package it.nm.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobRewardedAd implements RewardedAd {

    private static final String TAG = "it.nm.ads.AdMobRewardedAd";
    private RewardedVideoAd mRewardedVideoAd;
    private Context context;


    public AdMobRewardedAd(Context context, RewardedVideoAdListener adListener){
        this.context = context;
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        this.mRewardedVideoAd.setRewardedVideoAdListener(adListener);
    }

    @Override
    public void init() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    @Override
    public void show() {
        // A call made before loading finishes is silently ignored, so callers can check isReady
        // first.
        if(mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.show();
    }

    @Override
    public boolean isReady() {
        return this.mRewardedVideoAd.isLoaded();
    }

    @Override
    public void destroy() {
        this.mRewardedVideoAd.destroy(context);
    }
}
