/*
 * Loads and shows rewarded video ads for one placement and reports their events. showReward puts
 * up a loading dialog, then loadAd installs a fresh SDK listener and loads. The listener shows the
 * ad when it has loaded and hides the dialog when playback starts. It uploads play, success, fail
 * and click events through DeviceUtils, tagged "reward" with the current position, and relays
 * events to the RewardedVideoCallback. Whether the reward was earned is tracked from the SDK's
 * onReward and passed on at close, and the showing flag makes preloads wait out a show request.
 */
package com.lansarex.yl_topon.ads;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lansarex.yl_topon.AdSdkManager;
import com.lansarex.yl_topon.device.DeviceUtils;
import com.lansarex.yl_topon.ui.LoadingDialog;

public class RewardedVideoHelper {

    /**
     * No-op base callback. Loaded, start, end and play-failed events reach it only for a show
     * request. A load failure during a show gives onRewardedVideoAdFailed, then close(false), then
     * close(false, null).
     */
    public static class RewardedVideoCallback {
        public void onRewardedVideoAdLoaded() {

        }

        public void onRewardedVideoAdFailed() {

        }

        public void onRewardedVideoAdPlayStart() {

        }

        public void onRewardedVideoAdPlayEnd() {

        }

        public void onRewardedVideoAdPlayFailed() {

        }

        public void onRewardedVideoAdPlayClicked() {

        }

        public void onRewardedVideoAdClickClosed(boolean isReward) {

        }

        public void close(boolean isReward) {

        }

        public void close(boolean isReward, ATAdInfo entity) {

        }
    }

    /**
     * Built lazily by the first loadAd with the application context and reused after that.
     */
    private ATRewardVideoAd rewardedAd;
    private String placementId;
    private LoadingDialog loadingDialog;
    private boolean loading = false;
    // From a show request until its close or load failure.
    private boolean showing = false;
    private String position;

    public RewardedVideoHelper(String placementId, String position) {
        this.placementId = placementId;
        this.position = position;
    }

    public void preload() {
        // No activity and no callback are passed, so a finished preload only caches the ad and
        // reports to no caller.
        loadAd(false, null, null);
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Each call installs a new listener, so reward and click state start fresh, and only the
     * latest callback gets events. A preload while a show is under way is skipped, so the show's
     * caller still gets its close.
     */
    private void loadAd(final boolean autoShowAd, final Activity activity, final RewardedVideoCallback callback) {
        if (showing && !autoShowAd) {
            return;
        }
        showing = autoShowAd;
        if (rewardedAd == null) {
            rewardedAd = new ATRewardVideoAd(AdSdkManager.application, placementId);
        }
        rewardedAd.setAdListener(new ATRewardVideoListener() {
            // Set only by onReward, so closing before the reward is granted reports false.
            // Example: onReward followed by close gives onRewardedVideoAdClickClosed(true),
            // close(true) and close(true, info).
            private boolean isReward = false;
            private boolean clicked = false;

            @Override
            public void onRewardedVideoAdLoaded() {
                loading = false;
                // Only a show request that has an activity shows the ad here.
                if (autoShowAd && activity != null) {
                    rewardedAd.show(activity);
                }
                if (autoShowAd && callback != null) {
                    callback.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError error) {
                // Detaching the listener stops late events, and clearing showing lets preloads run
                // again.
                rewardedAd.setAdListener(null);
                loading = false;
                showing = false;
                dismissLoading();
                if (autoShowAd && callback != null) {
                    callback.onRewardedVideoAdFailed();
                    callback.close(false);
                    callback.close(false, null);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                dismissLoading();
                if (adInfo != null) {
                    DeviceUtils.upload(adInfo.getNetworkPlacementId(), "play", "", String.valueOf(adInfo.getNetworkFirmId()), "reward", position);
                }
                if (autoShowAd && callback != null) {
                    callback.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
                if (adInfo != null) {
                    DeviceUtils.upload(adInfo.getNetworkPlacementId(), "success", "", String.valueOf(adInfo.getNetworkFirmId()), "reward", position);
                }
                if (autoShowAd && callback != null) {
                    callback.onRewardedVideoAdPlayEnd();
                }
            }

            // A play failure hides the dialog and reports onRewardedVideoAdPlayFailed, but leaves
            // showing set and the listener attached, so any close still comes from
            // onRewardedVideoAdClosed.
            @Override
            public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo) {
                loading = false;
                dismissLoading();
                if (adInfo != null) {
                    DeviceUtils.upload(adInfo.getNetworkPlacementId(), "fail", error == null ? "" : error.getDesc(), String.valueOf(adInfo.getNetworkFirmId()), "reward", position);
                }
                if (autoShowAd && callback != null) {
                    callback.onRewardedVideoAdPlayFailed();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                // Detached so later events miss this callback; the next loadAd installs a new
                // listener.
                rewardedAd.setAdListener(null);
                showing = false;
                if (callback != null) {
                    callback.onRewardedVideoAdClickClosed(isReward);
                    callback.close(isReward);
                    callback.close(isReward, adInfo);
                }
                isReward = false;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                // Both the upload and the callback happen only for the first click with non-null
                // info per listener, and later clicks are ignored.
                if (adInfo != null) {
                    if (!clicked) {
                        clicked = true;
                        DeviceUtils.upload(adInfo.getNetworkPlacementId(), "click", "", String.valueOf(adInfo.getNetworkFirmId()), "reward", position);
                        if (callback != null) {
                            callback.onRewardedVideoAdPlayClicked();
                        }
                    }
                }
            }

            @Override
            public void onReward(ATAdInfo adInfo) {
                isReward = true;
            }
        });
        // A ready ad ends a preload here. A show request always calls load(), unless the SDK is
        // already loading, and the ad is shown from onRewardedVideoAdLoaded.
        if (rewardedAd != null && rewardedAd.isAdReady() && !autoShowAd) {
            return;
        } else {
            if (!rewardedAd.checkAdStatus().isLoading()) {
                loading = true;
                rewardedAd.load();
            }
        }
    }

    public boolean isPreLoadSuccess() {
        if (rewardedAd != null && rewardedAd.isAdReady()) {
            return true;
        }
        return false;
    }

    public void showReward(final RewardedVideoCallback callback, final Activity activity) {
        showReward(callback, activity, true);
    }

    public void showReward(final RewardedVideoCallback callback, final Activity activity, boolean showLoading) {
        // Without an activity the caller gets both closes with false. onRewardedVideoAdFailed is
        // not called, and nothing loads.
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
     * One dialog is reused for the same activity; another activity gets a new one. A finishing
     * activity gets none, and exceptions are swallowed.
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
     * Clears the reference after dismissing, so the next showLoading builds a new dialog;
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
