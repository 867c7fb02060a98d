// Stand-in for the TopOn ad SDK's rewarded video ad (obfuscated name com.anythink.b.b.a): loads asynchronously, and show fires play start/end, reward and close in order.
package com.anythink.b.b;

import android.content.Context;

import com.anythink.core.b.StubAds;
import com.anythink.core.b.b;
import com.anythink.core.b.p;

public class a extends StubAds.FullScreenAd<c> {

    public a(Context context, String placementId) {
        super("rewarded", placementId);
    }

    @Override
    protected void loaded(p error) {
        if (error == null) {
            fire("onRewardedVideoAdLoaded", l -> l.onRewardedVideoAdLoaded());
        } else {
            fire("onRewardedVideoAdFailed " + error, l -> l.onRewardedVideoAdFailed(error));
        }
    }

    @Override
    protected void notShown(p error) {
        fire("onRewardedVideoAdPlayFailed " + error, l -> l.onRewardedVideoAdPlayFailed(error, null));
    }

    @Override
    protected void shown(b info) {
        fire("onRewardedVideoAdPlayStart", l -> l.onRewardedVideoAdPlayStart(info));
        fire("onRewardedVideoAdPlayEnd", l -> l.onRewardedVideoAdPlayEnd(info));
        fire("onReward", l -> l.onReward(info));
        fire("onRewardedVideoAdClosed", l -> l.onRewardedVideoAdClosed(info));
    }
}
