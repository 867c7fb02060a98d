// Stand-in for the TopOn ad SDK's native dislike (close) listener (obfuscated name com.anythink.nativead.api.d).
package com.anythink.nativead.api;

import com.anythink.core.b.b;

public interface d {

    void onAdCloseButtonClick(ATNativeAdView view, b info);
}
