/*
 * Routes rewarded-ad requests for the app through one shared instance. It keeps one
 * RewardedVideoHelper per placement id, created on the first preLoad or showReward for that id and
 * reused afterwards, so a preloaded ad is the one later shown. showReward either drives that
 * helper and relays each of its events to the caller's RewardCallback, or shows an interstitial
 * through AdPreloadManager and relays only its close events. The interstitial route is taken when
 * AdSdkManager.isShowAd() is false and AdSdkManager supplies a non-empty video position id.
 * preLoad does nothing while isShowAd() is false.
 */
package com.lansarex.yl_topon.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.lansarex.yl_topon.AdSdkManager;

import java.util.HashMap;

public class AdManager {
    /**
     * Created lazily by getIns, which is synchronized so concurrent first calls cannot build two
     * instances.
     */
    private static AdManager instance;


    /**
     * One helper per placement id, reused so its loaded ad, loading dialog and showing flag carry
     * over from a preload to the later show.
     */
    private HashMap<String, RewardedVideoHelper> adMap = new HashMap<>();
    private AdManager() {
    }

    public synchronized static AdManager getIns() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * No-op base class, so callers override only the events they need. On the rewarded path every
     * event is relayed. On the interstitial path only the two close methods are ever called, and
     * the two-argument one gets null info.
     */
    public static class RewardCallback {

        public void onRewardedVideoAdLoaded(){

        }

        public void onRewardedVideoAdFailed(){

        }

        public void onRewardedVideoAdPlayStart(){

        }

        public void onRewardedVideoAdPlayEnd(){

        }

        public void onRewardedVideoAdPlayFailed(){

        }

        public void onRewardedVideoAdPlayClicked(){

        }

        public void onRewardedVideoAdClickClosed(boolean isReward){

        }

        public void close(boolean isReward){

        }

        public void close(boolean isReward, ATAdInfo entity){

        }
    }

    /**
     * True only when a helper exists for the id and its ad reports ready. An unknown or
     * never-preloaded id gives false without creating a helper.
     */
    public boolean isPreloadSuccess(String placementId) {
        if (adMap.containsKey(placementId)) {
            RewardedVideoHelper rewardedVideoHelper = adMap.get(placementId);
            if (rewardedVideoHelper != null) {
                return rewardedVideoHelper.isPreLoadSuccess();
            }
        }
        return false;
    }

    public void preLoad(String placementId) {
        if(!AdSdkManager.isShowAd()){
            return;
        }
        // When preloading is allowed, a new helper gets an empty position, and showReward sets the
        // real one before showing.
        RewardedVideoHelper rewardedVideoHelper;
        if (adMap.containsKey(placementId)) {
            rewardedVideoHelper = adMap.get(placementId);
        } else {
            rewardedVideoHelper = new RewardedVideoHelper(placementId,"");
            adMap.put(placementId, rewardedVideoHelper);
        }
        rewardedVideoHelper.preload();
    }

    public void showReward(final Activity activity, String position, String placementId, final RewardCallback callback) {
        // Example: isShowAd() false with an empty id from AdSdkManager still takes the rewarded
        // path. isShowAd() false with a non-empty id takes the interstitial branch below.
        if(AdSdkManager.isShowAd()||TextUtils.isEmpty(AdSdkManager.getReviewVideoPosId())) {
            RewardedVideoHelper rewardedVideoHelper;
            if (adMap.containsKey(placementId)) {
                rewardedVideoHelper = adMap.get(placementId);
            } else {
                rewardedVideoHelper = new RewardedVideoHelper(placementId,position);
                adMap.put(placementId, rewardedVideoHelper);
            }

            // Needed because the helper may have been created by preLoad with an empty position.
            // The helper reads position whenever it uploads an event, so this show reports under
            // the caller's position.
            rewardedVideoHelper.setPosition(position);
            // Relay that forwards each helper event one to one. A null callback is allowed, and
            // events are then dropped.
            rewardedVideoHelper.showReward(new RewardedVideoHelper.RewardedVideoCallback() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    if (callback != null) {
                        callback.onRewardedVideoAdLoaded();
                    }
                }


                @Override
                public void onRewardedVideoAdFailed() {
                    if (callback != null) {
                        callback.onRewardedVideoAdFailed();

                    }
                }

                @Override
                public void onRewardedVideoAdPlayStart() {
                    if (callback != null) {
                        callback.onRewardedVideoAdPlayStart();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd() {
                    if (callback != null) {
                        callback.onRewardedVideoAdPlayEnd();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayFailed() {
                    if (callback != null) {
                        callback.onRewardedVideoAdPlayFailed();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked() {

                    if (callback != null) {
                        callback.onRewardedVideoAdPlayClicked();
                    }
                }

                @Override
                public void onRewardedVideoAdClickClosed(boolean isReward) {

                    if (callback != null) {
                        callback.onRewardedVideoAdClickClosed(isReward);
                    }
                }

                @Override
                public void close(boolean isReward) {
                    if (callback != null) {
                        callback.close(isReward);
                    }
                }

                @Override
                public void close(boolean isReward, ATAdInfo entity) {
                    if (callback != null) {
                        callback.close(isReward, entity);
                    }
                }
            }, activity);
        }else{
            AdPreloadManager.getIns().showInterstitial(activity, position, AdSdkManager.getReviewVideoPosId(), true, new InterstitialManager.InterstitialCallback(){
                @Override
                public void close(boolean isRewarded) {
                    // The base InterstitialCallback close methods are empty, so these super calls
                    // add nothing.
                    super.close(isRewarded);
                    if (callback != null) {
                        callback.close(isRewarded);
                    }
                }

                @Override
                public void close(boolean isRewarded, ATAdInfo adInfo) {
                    super.close(isRewarded,adInfo);
                    if (callback != null) {
                        // The ad info is replaced by null, so callers on this path never receive
                        // ad details.
                        callback.close(isRewarded, null);
                    }
                }

            });
        }
    }


}
