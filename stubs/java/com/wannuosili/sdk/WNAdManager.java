// Stand-in for the WN ad SDK's ad manager: loads reward video ads, answering on the main Looper.
package com.wannuosili.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WNAdManager {
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_EMPTY_SLOT_ID = 2;

    WNAdManager() {
    }

    public void loadRewardVideoAd(WNAdSlot slot, final WNRewardVideoAd.RewardVideoAdListener listener) {
        if (!WNAdSdk.isInitialized()) {
            Log.d(WNAdSdk.TAG, "load failed: sdk not initialized");
            listener.onError(ERROR_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (slot == null || slot.slotId == null || slot.slotId.isEmpty()) {
            Log.d(WNAdSdk.TAG, "load failed: slot id is empty");
            listener.onError(ERROR_EMPTY_SLOT_ID, "slot id is empty");
            return;
        }
        final WNRewardVideoAd ad = new WNRewardVideoAd(slot.slotId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(WNAdSdk.TAG, "onLoad: slot " + ad.slotId);
                listener.onLoad(ad);
            }
        });
    }
}
