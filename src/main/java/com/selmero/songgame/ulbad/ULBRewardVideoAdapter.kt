/*
 * Adapts the ULB rewarded-video SDK to the CustomRewardVideoAdapter contract. loadCustomNetworkAd
 * reads appId and positionId from serverExtra, initializes the SDK and requests one ad, reporting
 * the outcome through mLoadListener. The loaded ad is kept in rewardVideoAd, which isAdReady
 * checks. show attaches the forwarding listener and plays the ad. SDK playback events then flow
 * through that listener to mImpressionListener.
 */
package com.selmero.songgame.ulbad

import android.app.Activity
import android.content.Context

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter
import com.wannuosili.sdk.WNAdConfig
import com.wannuosili.sdk.WNAdSdk
import com.wannuosili.sdk.WNAdSlot
import com.wannuosili.sdk.WNRewardVideoAd

class ULBRewardVideoAdapter: CustomRewardVideoAdapter() {
    /**
     * Set only by a successful load and cleared on close, destory or a new load, so it alone
     * decides isAdReady.
     */
    var rewardVideoAd: WNRewardVideoAd? = null
    var posId: String? = null
    /**
     * onRewardVerify reports a reward whatever its rewardVerify flag, amount or name.
     */
    var listener: WNRewardVideoAd.InteractionListener? = object : WNRewardVideoAd.InteractionListener {
        override fun onAdShow() {
            mImpressionListener?.onRewardedVideoAdPlayStart()
        }

        override fun onAdClick() {
            mImpressionListener?.onRewardedVideoAdPlayClicked();
        }

        override fun onAdClose() {
            mImpressionListener?.onRewardedVideoAdClosed();
            // Clearing the played ad makes isAdReady false until the next successful load.
            rewardVideoAd = null
        }

        override fun onVideoComplete() {
            mImpressionListener?.onRewardedVideoAdPlayEnd();
        }

        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
            mImpressionListener?.onReward()
        }
    }
    override fun getNetworkName(): String {
        return "ULB"
    }

    override fun getNetworkSDKVersion(): String {
        return WNAdSdk.getVersionName()
    }

    override fun getNetworkPlacementId(): String {
        // Empty until a load finds a String positionId.
        return posId ?: ""
    }

    override fun loadCustomNetworkAd(context: Context?, serverExtra: MutableMap<String, Any>?, localExtra: MutableMap<String, Any>?) {
        // Reset first so a failed load leaves no stale ad or placement id behind.
        rewardVideoAd = null
        posId = null

        val appIdObject = serverExtra?.get("appId")
        val posIdObject = serverExtra?.get("positionId")

        // A null serverExtra, a missing key or a non-String value all end the load here, before
        // the SDK is initialized.
        if (appIdObject !is String) {
            mLoadListener?.onAdLoadError("", "ulb app_id is empty.")
            return
        }
        if (posIdObject !is String) {
            mLoadListener?.onAdLoadError("", "ulb pos_id is empty.")
            return
        }
        posId = posIdObject

        val config: WNAdConfig = WNAdConfig.Builder().setAppId(appIdObject).setDebug(false)
            .setContext(context).build()
        WNAdSdk.initialize(config)

        // networkPlacementId goes through getNetworkPlacementId, so it yields the posId set above.
        val adSlot: WNAdSlot = WNAdSlot.Builder()
            .setSlotId(networkPlacementId)
            .setOrientation(1).setAdCount(1).build()
        WNAdSdk.getAdManager()
            .loadRewardVideoAd(adSlot, object : WNRewardVideoAd.RewardVideoAdListener {
                override fun onLoad(ad: WNRewardVideoAd) {
                    // Stored before notifying, so isAdReady is already true when the callbacks
                    // run.
                    rewardVideoAd = ad
                    mLoadListener?.onAdDataLoaded();
                    mLoadListener?.onAdCacheLoaded();
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    mLoadListener?.onAdLoadError(errorCode.toString(), errorMessage)
                }
            })

    }

    override fun destory() {
        listener = null
        // Runs after listener is nulled, so the ad is given null in place of the forwarding
        // listener.
        rewardVideoAd?.setInteractionListener(listener)
        rewardVideoAd = null
    }

    override fun show(activity: Activity?) {
        rewardVideoAd?.setInteractionListener(listener)
        rewardVideoAd?.showRewardVideoAd(activity)
    }

    override fun isAdReady(): Boolean {
        return rewardVideoAd != null
    }
}
