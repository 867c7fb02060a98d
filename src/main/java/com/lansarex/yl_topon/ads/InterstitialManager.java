/*
 * Shows full-screen interstitial ads for one placement and reports their events. showInterstitial
 * puts up a loading dialog, then loadAd installs a fresh SDK listener and starts a load. The
 * listener shows the ad once it has loaded and hides the dialog when it appears. It also uploads
 * click, show, play, success and fail events through DeviceUtils, tagged "full_video" with the
 * current position, and turns SDK events into InterstitialCallback calls. preload runs the same
 * path without showing, and the showing flag makes preloads wait until a show request closes or
 * fails to load.
 */
package com.lansarex.yl_topon.ads;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.lansarex.yl_topon.AdSdkManager;
import com.lansarex.yl_topon.device.DeviceUtils;
import com.lansarex.yl_topon.ui.LoadingDialog;

public class InterstitialManager {

    private String placementId;
    /**
     * No-op base callback; subclasses override what they need. A show request ends with both close
     * overloads, either from the SDK close or, with false and null, from a load failure or a null
     * activity.
     */
    public static class InterstitialCallback {

        public void click() {

        }

        public void show(ATAdInfo adInfo) {

        }

        public void close(boolean isRewarded) {

        }

        public void close(boolean isRewarded, ATAdInfo adInfo) {

        }

        public void loadSuccess() {

        }

        public void loadFail(AdError error) {

        }

    }
    /**
     * Built lazily by the first loadAd with the application context and kept for all later loads.
     */
    private ATInterstitial interstitialAd;
    private LoadingDialog loadingDialog;
    private boolean loading = false;
    // From a show request until its close or load failure.
    private boolean showing = false;
    /**
     * Read by the listener each time it uploads, so setPosition also changes the tag for an ad
     * that is already loading or showing.
     */
    private String position;

    public InterstitialManager(String placementId, String position) {
        this.placementId = placementId;
        this.position = position;
    }


    public void preload(Activity activity) {
        loadAd( false, activity, null);
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * The ad object is created once, with the application, and reused. Each call installs a new
     * listener, so only the latest callback and autoShowAd value receive events, and the listener's
     * flags start fresh. A preload while a show is under way is skipped, so the show's caller
     * still gets its close.
     */
    private void loadAd(final boolean autoShowAd, final Activity activity, final InterstitialCallback callback) {
        if (showing && !autoShowAd) {
            return;
        }
        // A show request sets the flag. A preload that reaches this line leaves it false, because
        // it only passes the check above when no show is under way.
        showing = autoShowAd;
        if (interstitialAd == null) {
            interstitialAd = new ATInterstitial(AdSdkManager.application, placementId);
        }
        interstitialAd.setAdListener(new ATInterstitialListener() {
            // Set on show or video start, not by any reward event, so any interstitial that
            // appeared closes with true, while a load failure reports false.
            private boolean rewarded;
            private boolean click = false;
            private ATAdInfo shownInfo;

            @Override
            public void onInterstitialAdClicked(ATAdInfo info) {
                // Only the first click with non-null info is uploaded per listener, but
                // callback.click runs on every click.
                if(null!=info && !click){
                    click = true;
                    DeviceUtils.upload(info.getNetworkPlacementId(),"click","",String.valueOf(info.getNetworkFirmId()),"full_video",position);
                }
                if (callback != null) {
                    callback.click();
                }
            }


            @Override
            public void onInterstitialAdShow(ATAdInfo info) {
                shownInfo = info;
                rewarded = true;
                dismissLoading();
                if(null!=info){
                    DeviceUtils.upload(info.getNetworkPlacementId(),"show","",String.valueOf(info.getNetworkFirmId()),"full_video",position);
                }
                if (callback != null) {
                    callback.show(info);
                }
            }


            @Override
            public void onInterstitialAdLoaded() {
                loading = false;
                // A preload has autoShowAd false and a null callback, so a finished preload only
                // caches the ad.
                if (autoShowAd && activity != null) {
                    interstitialAd.show(activity);
                }
                if (callback != null) {
                    callback.loadSuccess();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo info) {
                rewarded = true;
                // The video events upload the info captured at show, not their own argument.
                // Before any show, shownInfo is null and nothing is uploaded.
                if(null!=shownInfo){
                    DeviceUtils.upload(shownInfo.getNetworkPlacementId(),"play","",String.valueOf(shownInfo.getNetworkFirmId()),"full_video",position);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo info) {
                if(null!=shownInfo){
                    DeviceUtils.upload(shownInfo.getNetworkPlacementId(),"success","",String.valueOf(shownInfo.getNetworkFirmId()),"full_video",position);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError error) {
                if(null!=shownInfo){
                    DeviceUtils.upload(shownInfo.getNetworkPlacementId(),"fail",error==null ? "":error.getDesc(),String.valueOf(shownInfo.getNetworkFirmId()),"full_video",position);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError error) {
                // Detaching the listener stops late SDK events reaching this caller, and clearing
                // showing lets preloads run again.
                interstitialAd.setAdListener(null);
                loading = false;
                showing = false;
                dismissLoading();
                // For a show request the caller sees close(false), then close(false, null), then
                // loadFail, in that order.
                if (autoShowAd && callback != null) {
                    callback.close(false);
                    callback.close(false, null);
                }
                if (callback != null) {
                    callback.loadFail(error);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo info) {
                // Detached so no later event reaches this callback; the next loadAd installs a new
                // listener.
                interstitialAd.setAdListener(null);
                showing = false;
                if (callback != null) {
                    callback.close(rewarded);
                    callback.close(rewarded, info);
                }
                // Reset only after both close calls have read it.
                rewarded = false;
            }
        });

        // A preload of an ad that is already ready stops here. A show request always goes on to
        // load() and is shown from onInterstitialAdLoaded. If the SDK is already loading, no
        // second load starts, and the show relies on that load's result reaching the listener just
        // installed.
        if (interstitialAd != null && interstitialAd.isAdReady() && !autoShowAd) {
            return;
        } else {
            if (!interstitialAd.checkAdStatus().isLoading()) {
                loading = true;
                interstitialAd.load();
            }
        }
    }

    /**
     * False before any load has created the ad object, and otherwise whatever the SDK reports
     * about a loaded ad.
     */
    public boolean isPreLoadSuccess() {
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            return true;
        }
        return false;
    }


    public void showInterstitial(final InterstitialCallback callback, Activity activity) {
        // Shows the loading dialog by default.
        showInterstitial(callback, activity, true);
    }

    public void showInterstitial(final InterstitialCallback callback, final Activity activity, boolean showLoading) {
        // Without an activity nothing can be shown, so the caller gets both closes with false and
        // no load starts.
        if (activity == null) {
            if (callback != null) {
                callback.close(false);
                callback.close(false, null);
            }
            return;
        }
        if (showLoading) {
            showLoading(activity);
        }
        loadAd(true, activity, callback);
    }


    /**
     * One dialog is reused for the same activity; another activity gets a new one. Nothing is
     * shown for a finishing activity, and any exception from the dialog is swallowed so the ad flow
     * continues.
     */
    private void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            if (loadingDialog != null && loadingDialog.getOwnerActivity() == activity) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } else {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setOwnerActivity(activity);
                loadingDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The reference is cleared only after a dismiss, so the next showLoading builds a new dialog;
     * exceptions are ignored.
     */
    private void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Throwable e) {

        }
    }
}
