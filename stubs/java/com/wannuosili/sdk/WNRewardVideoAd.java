// Stand-in for the WN ad SDK's loaded reward video ad: "showing" posts the playback events to the main Looper.
package com.wannuosili.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WNRewardVideoAd {
    final String slotId;
    private InteractionListener listener;

    WNRewardVideoAd(String slotId) {
        this.slotId = slotId;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Log.d(WNAdSdk.TAG, "show: slot " + slotId);
        Handler main = new Handler(Looper.getMainLooper());
        for (final String event : new String[] {"onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose"}) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    fire(event);
                }
            });
        }
    }

    // Reads the listener when the event fires, so a listener cleared meanwhile gets nothing.
    private void fire(String event) {
        Log.d(WNAdSdk.TAG, event + ": slot " + slotId);
        InteractionListener l = listener;
        if (l == null) {
            return;
        }
        switch (event) {
            case "onAdShow":
                l.onAdShow();
                break;
            case "onVideoComplete":
                l.onVideoComplete();
                break;
            case "onRewardVerify":
                l.onRewardVerify(true, 1, "reward");
                break;
            default:
                l.onAdClose();
                break;
        }
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    public interface RewardVideoAdListener {
        void onLoad(WNRewardVideoAd ad);

        void onError(int code, String message);
    }
}
