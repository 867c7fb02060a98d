// Stand-in plumbing shared by the TopOn ad SDK stand-ins (no SDK API): logging, main-thread posting, load checks, the full-screen ad.
package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class StubAds {

    private StubAds() {
    }

    public static void log(String msg) {
        Log.i("TopOnStub", msg);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Posts one listener event; the listener is read when the event fires, so a cleared one stays silent.
    public static <L> void fire(final String event, final Supplier<L> listener, final Consumer<L> call) {
        post(() -> {
            L l = listener.get();
            log(event + (l == null ? " (no listener)" : ""));
            if (l != null) {
                call.accept(l);
            }
        });
    }

    // Why a load for placementId cannot succeed, or null when it can.
    public static AdError loadError(String placementId) {
        if (!ATSDK.initialized) {
            return new AdError("not_initialized", "SDK not initialized: ATSDK.init was not called before loading");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new AdError("no_placement_id", "placement id is null or empty");
        }
        return null;
    }

    // A full-screen ad (interstitial or rewarded video): loads asynchronously, and a show sends its
    // events in order; the subclass names the listener calls.
    public abstract static class FullScreenAd<L> {
        private final String kind;
        private final String placementId;
        private L listener;
        private boolean loading;
        private boolean ready;

        protected FullScreenAd(String kind, String placementId) {
            this.kind = kind;
            this.placementId = placementId;
        }

        public void setAdListener(L listener) {
            this.listener = listener;
        }

        public boolean isAdReady() {
            return ready;
        }

        public Status checkAdStatus() {
            return new Status(loading);
        }

        public void load() {
            final AdError error = loadError(placementId);
            loading = true;
            log(kind + " " + placementId + " load");
            // The state change is posted first, so it is done when the result fires.
            post(() -> {
                loading = false;
                ready = error == null;
            });
            loaded(error);
        }

        public void show(Activity activity) {
            if (!ready) {
                notShown(new AdError("not_ready", "no loaded " + kind + " for placement " + placementId));
                return;
            }
            ready = false;
            shown(new ATAdInfo(placementId));
        }

        // The load's result (error is null on success).
        protected abstract void loaded(AdError error);

        protected abstract void notShown(AdError error);

        protected abstract void shown(ATAdInfo info);

        protected void fire(String event, Consumer<L> call) {
            StubAds.fire(kind + " " + placementId + " " + event, () -> listener, call);
        }
    }

    // Result of checkAdStatus().
    public static final class Status {
        private final boolean loading;

        public Status(boolean loading) {
            this.loading = loading;
        }

        public boolean isLoading() {
            return loading;
        }
    }
}
