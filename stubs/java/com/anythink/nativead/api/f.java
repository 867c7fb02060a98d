// Stand-in for the TopOn ad SDK's native event listener (obfuscated name com.anythink.nativead.api.f).
package com.anythink.nativead.api;

import com.anythink.core.b.b;

public interface f {

    void onAdImpressed(ATNativeAdView view, b info);

    void onAdClicked(ATNativeAdView view, b info);

    void onAdVideoStart(ATNativeAdView view);

    void onAdVideoEnd(ATNativeAdView view);

    void onAdVideoProgress(ATNativeAdView view, int progress);
}
