// Stand-in for the TopOn ad SDK's splash ad: shows a solid-colour placeholder in the container and dismisses it after a fixed time.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAds;

import java.util.function.Consumer;

public class ATSplashAd {

    /**
     * Time from show to onAdDismiss; the real SDK dismisses on the network's countdown or the
     * user's skip, but this stub has no skip and always waits this long.
     */
    private static final long DISPLAY_MS = 5000;

    private final String placementId;
    private final ATSplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private Runnable pendingDismiss;

    /**
     * The context is ignored in this stub; the real SDK uses it to load the network's ad.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        final AdError error = StubAds.loadError(placementId);
        StubAds.log("splash " + placementId + " load");
        StubAds.post(() -> ready = error == null);
        if (error == null) {
            fire("onAdLoaded", l -> l.onAdLoaded());
        } else {
            fire("onNoAdError " + error, l -> l.onNoAdError(error));
        }
    }

    public void show(Activity activity, final ViewGroup container) {
        if (!ready) {
            StubAds.log("splash " + placementId + " show ignored: no loaded ad");
            return;
        }
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        final View view = new View(activity);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> fire("onAdClick", l -> l.onAdClick(info)));
        if (container != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        fire("onAdShow", l -> l.onAdShow(info));
        pendingDismiss = () -> {
            pendingDismiss = null;
            if (container != null) {
                container.removeView(view);
            }
            StubAds.log("splash " + placementId + " onAdDismiss");
            if (listener != null) {
                listener.onAdDismiss(info, new IATSplashEyeAd() {});
            }
        };
        handler.postDelayed(pendingDismiss, DISPLAY_MS);
    }

    public void onDestory() {
        StubAds.log("splash " + placementId + " onDestory");
        if (pendingDismiss != null) {
            handler.removeCallbacks(pendingDismiss);
            pendingDismiss = null;
        }
    }

    private void fire(String event, Consumer<ATSplashAdListener> call) {
        StubAds.fire("splash " + placementId + " " + event, () -> listener, call);
    }
}
