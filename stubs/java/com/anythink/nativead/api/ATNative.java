// Stand-in for the TopOn ad SDK's native ad request: loads one native ad asynchronously.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAds;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Map;

public class ATNative {

    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private NativeAd loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        final AdError error = StubAds.loadError(placementId);
        StubAds.log("native " + placementId + " request " + localExtra);
        Object width = localExtra == null ? null : localExtra.get("key_width");
        final int widthPx = width instanceof Integer ? (Integer) width : 0;
        // The ad's views are built on the main thread, just before the result fires.
        StubAds.post(() -> {
            if (error == null) {
                // This stub fetches nothing and builds the ad locally from the placement id,
                // unlike TopOn, which requests it from its ad networks.
                loaded = new NativeAd(context, new CustomNativeAd(context, placementId, widthPx));
            }
        });
        if (error == null) {
            StubAds.fire("native " + placementId + " onNativeAdLoaded", () -> listener, l -> l.onNativeAdLoaded());
        } else {
            StubAds.fire("native " + placementId + " onNativeAdLoadFail " + error, () -> listener,
                    l -> l.onNativeAdLoadFail(error));
        }
    }

    // Hands the loaded ad out once.
    public NativeAd getNativeAd() {
        NativeAd ad = loaded;
        loaded = null;
        return ad;
    }
}
