/*
 * Keeps one InterstitialManager per placement id in a singleton map, so a placement preloaded
 * earlier is shown later from the same instance. preLoad creates or reuses the entry and starts a
 * preload only when AdSdkManager.isShowAd allows it. showInterstitial creates or reuses the entry,
 * updates its position, and forwards every callback to the caller's callback after a null check.
 * Entries are only ever added, so each one lives as long as the process.
 */
package com.lansarex.yl_topon.ads;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.lansarex.yl_topon.AdSdkManager;
import com.lansarex.yl_topon.ads.InterstitialManager.InterstitialCallback;

import java.util.HashMap;

public class AdPreloadManager {
    private static AdPreloadManager instance;
    private HashMap<String, InterstitialManager> preloadedMap = new HashMap<>();

    private AdPreloadManager() {
    }

    public synchronized static AdPreloadManager getIns() {
        if (instance == null) {
            instance = new AdPreloadManager();
        }
        return instance;
    }

    /**
     * 返回该广告id 是否已经预加载了
     */
    public boolean isPreloadSuccess(String placementId) {
        // Returns false when the id was never registered through preLoad or showInterstitial, or
        // when it maps to null.
        if (preloadedMap.containsKey(placementId)) {
            InterstitialManager interstitialManager = preloadedMap.get(placementId);
            if (interstitialManager != null) {
                return interstitialManager.isPreLoadSuccess();
            }
        }
        return false;
    }

    public void preLoad(Activity activity, String placementId) {
        // With ads switched off, this method creates no entry and starts no load.
        if (!AdSdkManager.isShowAd()) {
            return;
        }
        InterstitialManager interstitialManager = null;
        if (preloadedMap.containsKey(placementId)) {
            interstitialManager = preloadedMap.get(placementId);
        } else {
            // Preloaded entries start with an empty position; showInterstitial sets the real one
            // when the ad is shown.
            interstitialManager = new InterstitialManager(placementId, "");
            preloadedMap.put(placementId, interstitialManager);
        }
        interstitialManager.preload(activity);
    }

    /**
     * Unlike preLoad, this method does not check isShowAd, and it passes needLoad straight through
     * to the manager.
     */
    public void showInterstitial(Activity activity, String position, String placementId, boolean needLoad, InterstitialCallback callback) {
        InterstitialManager interstitialManager = null;
        if (preloadedMap.containsKey(placementId)) {
            interstitialManager = preloadedMap.get(placementId);
        } else {
            interstitialManager = new InterstitialManager(placementId, position);
            preloadedMap.put(placementId, interstitialManager);
        }
        // The position is overwritten on every call, so an entry shared by several positions holds
        // whichever one was set last.
        interstitialManager.setPosition(position);
        // The wrapper lets callers pass a null callback; each event is forwarded only when a
        // callback was given.
        interstitialManager.showInterstitial(new InterstitialCallback() {
            @Override
            public void loadSuccess() {
                if (callback != null) {
                    callback.loadSuccess();
                }
            }

            @Override
            public void loadFail(AdError adError) {
                if (callback != null) {
                    callback.loadFail(adError);
                }
            }

            @Override
            public void show(ATAdInfo adInfo) {
                if (callback != null) {
                    callback.show(adInfo);
                }
            }

            @Override
            public void click() {
                if (callback != null) {
                    callback.click();
                }
            }


            @Override
            public void close(boolean clickAd) {
                if (callback != null) {
                    callback.close(clickAd);
                }
            }

            @Override
            public void close(boolean clickAd, ATAdInfo entity) {
                if (callback != null) {
                    callback.close(clickAd, entity);
                }
            }
        }, activity, needLoad);
    }

}
