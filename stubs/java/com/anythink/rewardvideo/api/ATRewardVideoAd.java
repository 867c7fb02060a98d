// Stand-in for the TopOn ad SDK's rewarded video ad: loads asynchronously, and show fires play start/end, reward and close in order.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAds;

public class ATRewardVideoAd extends StubAds.FullScreenAd<ATRewardVideoListener> {

    public ATRewardVideoAd(Context context, String placementId) {
        super("rewarded", placementId);
    }

    @Override
    protected void loaded(AdError error) {
        if (error == null) {
            fire("onRewardedVideoAdLoaded", l -> l.onRewardedVideoAdLoaded());
        } else {
            fire("onRewardedVideoAdFailed " + error, l -> l.onRewardedVideoAdFailed(error));
        }
    }

    @Override
    protected void notShown(AdError error) {
        fire("onRewardedVideoAdPlayFailed " + error, l -> l.onRewardedVideoAdPlayFailed(error, null));
    }

    @Override
    protected void shown(ATAdInfo info) {
        // All four are posted at once here, while TopOn sends them as playback runs and the user
        // closes the ad.
        fire("onRewardedVideoAdPlayStart", l -> l.onRewardedVideoAdPlayStart(info));
        fire("onRewardedVideoAdPlayEnd", l -> l.onRewardedVideoAdPlayEnd(info));
        fire("onReward", l -> l.onReward(info));
        fire("onRewardedVideoAdClosed", l -> l.onRewardedVideoAdClosed(info));
    }
}
