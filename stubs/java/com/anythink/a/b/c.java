// Stand-in for the TopOn ad SDK's interstitial listener (obfuscated name com.anythink.a.b.c).
package com.anythink.a.b;

import com.anythink.core.b.b;
import com.anythink.core.b.p;

public interface c {

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(p error);

    void onInterstitialAdClicked(b info);

    void onInterstitialAdShow(b info);

    void onInterstitialAdClose(b info);

    void onInterstitialAdVideoStart(b info);

    void onInterstitialAdVideoEnd(b info);

    void onInterstitialAdVideoError(p error);
}
