// Stand-in for the TopOn ad SDK's interstitial ad (obfuscated name com.anythink.a.b.a): loads asynchronously, and show fires show, video start/end and close in order.
package com.anythink.a.b;

import android.content.Context;

import com.anythink.core.b.StubAds;
import com.anythink.core.b.b;
import com.anythink.core.b.p;

public class a extends StubAds.FullScreenAd<c> {

    public a(Context context, String placementId) {
        super("interstitial", placementId);
    }

    @Override
    protected void loaded(p error) {
        if (error == null) {
            fire("onInterstitialAdLoaded", l -> l.onInterstitialAdLoaded());
        } else {
            fire("onInterstitialAdLoadFail " + error, l -> l.onInterstitialAdLoadFail(error));
        }
    }

    @Override
    protected void notShown(p error) {
        fire("onInterstitialAdVideoError " + error, l -> l.onInterstitialAdVideoError(error));
    }

    @Override
    protected void shown(b info) {
        fire("onInterstitialAdShow", l -> l.onInterstitialAdShow(info));
        fire("onInterstitialAdVideoStart", l -> l.onInterstitialAdVideoStart(info));
        fire("onInterstitialAdVideoEnd", l -> l.onInterstitialAdVideoEnd(info));
        fire("onInterstitialAdClose", l -> l.onInterstitialAdClose(info));
    }
}
