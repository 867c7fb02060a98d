// Stand-in for the TopOn ad SDK's native ad request (obfuscated name com.anythink.nativead.api.a): loads one native ad asynchronously.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.b.StubAds;
import com.anythink.core.b.p;

import java.util.Map;

public class a {

    private final Context context;
    private final String placementId;
    private final g listener;
    private Map<String, Object> localExtra;
    private i loaded;

    public a(Context context, String placementId, g listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        final p error = StubAds.loadError(placementId);
        StubAds.log("native " + placementId + " request " + localExtra);
        Object width = localExtra == null ? null : localExtra.get("key_width");
        final int widthPx = width instanceof Integer ? (Integer) width : 0;
        // The ad's views are built on the main thread, just before the result fires.
        StubAds.post(() -> {
            if (error == null) {
                loaded = new i(context, new com.anythink.nativead.b.a.a(context, placementId, widthPx));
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
    public i getNativeAd() {
        i ad = loaded;
        loaded = null;
        return ad;
    }
}
