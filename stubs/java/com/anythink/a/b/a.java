// Stand-in for the TopOn ad SDK's interstitial ad (obfuscated name com.anythink.a.b.a): loads asynchronously, and show fires show, video start/end and close in order.
package com.anythink.a.b;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.b.StubAds;
import com.anythink.core.b.b;
import com.anythink.core.b.p;

import java.util.function.Consumer;

public class a {

    private final String placementId;
    private c listener;
    private boolean loading;
    private boolean ready;

    public a(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(c listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public StubAds.Status checkAdStatus() {
        return new StubAds.Status(loading);
    }

    public void load() {
        final p error = StubAds.loadError(placementId);
        loading = true;
        StubAds.log("interstitial " + placementId + " load");
        // The state change is posted first, so it is done when the result fires.
        StubAds.post(() -> {
            loading = false;
            ready = error == null;
        });
        if (error == null) {
            fire("onInterstitialAdLoaded", l -> l.onInterstitialAdLoaded());
        } else {
            fire("onInterstitialAdLoadFail " + error, l -> l.onInterstitialAdLoadFail(error));
        }
    }

    public void show(Activity activity) {
        if (!ready) {
            final p error = new p("not_ready", "no loaded interstitial for placement " + placementId);
            fire("onInterstitialAdVideoError " + error, l -> l.onInterstitialAdVideoError(error));
            return;
        }
        ready = false;
        final b info = new b(placementId);
        fire("onInterstitialAdShow", l -> l.onInterstitialAdShow(info));
        fire("onInterstitialAdVideoStart", l -> l.onInterstitialAdVideoStart(info));
        fire("onInterstitialAdVideoEnd", l -> l.onInterstitialAdVideoEnd(info));
        fire("onInterstitialAdClose", l -> l.onInterstitialAdClose(info));
    }

    private void fire(String event, Consumer<c> call) {
        StubAds.fire("interstitial " + placementId + " " + event, () -> listener, call);
    }
}
