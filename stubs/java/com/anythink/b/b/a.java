// Stand-in for the TopOn ad SDK's rewarded video ad (obfuscated name com.anythink.b.b.a): loads asynchronously, and show fires play start/end, reward and close in order.
package com.anythink.b.b;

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
        StubAds.log("rewarded " + placementId + " load");
        // The state change is posted first, so it is done when the result fires.
        StubAds.post(() -> {
            loading = false;
            ready = error == null;
        });
        if (error == null) {
            fire("onRewardedVideoAdLoaded", l -> l.onRewardedVideoAdLoaded());
        } else {
            fire("onRewardedVideoAdFailed " + error, l -> l.onRewardedVideoAdFailed(error));
        }
    }

    public void show(Activity activity) {
        if (!ready) {
            final p error = new p("not_ready", "no loaded rewarded video for placement " + placementId);
            fire("onRewardedVideoAdPlayFailed " + error, l -> l.onRewardedVideoAdPlayFailed(error, null));
            return;
        }
        ready = false;
        final b info = new b(placementId);
        fire("onRewardedVideoAdPlayStart", l -> l.onRewardedVideoAdPlayStart(info));
        fire("onRewardedVideoAdPlayEnd", l -> l.onRewardedVideoAdPlayEnd(info));
        fire("onReward", l -> l.onReward(info));
        fire("onRewardedVideoAdClosed", l -> l.onRewardedVideoAdClosed(info));
    }

    private void fire(String event, Consumer<c> call) {
        StubAds.fire("rewarded " + placementId + " " + event, () -> listener, call);
    }
}
