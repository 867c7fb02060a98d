// Stand-in for the TopOn ad SDK's rewarded video listener (obfuscated name com.anythink.b.b.c).
package com.anythink.b.b;

import com.anythink.core.b.b;
import com.anythink.core.b.p;

public interface c {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(p error);

    void onRewardedVideoAdPlayStart(b info);

    void onRewardedVideoAdPlayEnd(b info);

    void onRewardedVideoAdPlayFailed(p error, b info);

    void onRewardedVideoAdClosed(b info);

    void onRewardedVideoAdPlayClicked(b info);

    void onReward(b info);
}
