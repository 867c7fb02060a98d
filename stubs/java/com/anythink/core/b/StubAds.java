// Stand-in plumbing shared by the TopOn ad SDK stand-ins (no SDK API): logging, main-thread posting, load checks.
package com.anythink.core.b;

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
    public static p loadError(String placementId) {
        if (!n.initialized) {
            return new p("not_initialized", "SDK not initialized: n.init was not called before loading");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new p("no_placement_id", "placement id is null or empty");
        }
        return null;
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
