// Stand-in for the TopOn ad SDK's native load listener (obfuscated name com.anythink.nativead.api.g).
package com.anythink.nativead.api;

import com.anythink.core.b.p;

public interface g {

    void onNativeAdLoaded();

    void onNativeAdLoadFail(p error);
}
