// Stand-in for the TopOn ad SDK's interstitial ad: loads asynchronously, and show fires show, video start/end and close in order.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAds;

public class ATInterstitial extends StubAds.FullScreenAd<ATInterstitialListener> {

    public ATInterstitial(Context context, String placementId) {
        super("interstitial", placementId);
    }

    @Override
    protected void loaded(AdError error) {
        if (error == null) {
            fire("onInterstitialAdLoaded", l -> l.onInterstitialAdLoaded());
        } else {
            fire("onInterstitialAdLoadFail " + error, l -> l.onInterstitialAdLoadFail(error));
        }
    }

    @Override
    protected void notShown(AdError error) {
        fire("onInterstitialAdVideoError " + error, l -> l.onInterstitialAdVideoError(error));
    }

    @Override
    protected void shown(ATAdInfo info) {
        // All four events are posted at once here, while TopOn sends close only when the user
        // dismisses the ad.
        fire("onInterstitialAdShow", l -> l.onInterstitialAdShow(info));
        fire("onInterstitialAdVideoStart", l -> l.onInterstitialAdVideoStart(info));
        fire("onInterstitialAdVideoEnd", l -> l.onInterstitialAdVideoEnd(info));
        fire("onInterstitialAdClose", l -> l.onInterstitialAdClose(info));
    }
}
