package com.selmero.core.cocos

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.lansarex.yl_topon.ads.AdManager
import com.lansarex.yl_topon.ads.AdPreloadManager
import com.lansarex.yl_topon.ads.InterstitialManager

/**
 * The game's video ads: rewarded video and full-screen video. Each callback gets whether the
 * reward was earned and the ad shown (null when none was).
 */
object MoneyVideo {
    fun show(activity: Activity, desc: String, block: (Boolean, ATAdInfo?) -> Unit) {
        AdManager.getIns().showReward(activity, desc, AdvertConstants.POSITION_REWARD, object : AdManager.RewardCallback() {
            override fun close(isReward: Boolean, entity: ATAdInfo?) {
                block(isReward, entity)
            }
        })
    }

    fun showFullReward(activity: Activity, desc: String, block: (Boolean, ATAdInfo?) -> Unit) {
        AdPreloadManager.getIns().showInterstitial(activity, desc, AdvertConstants.POSITION_DRAW_INSERT, true,
            object : InterstitialManager.InterstitialCallback() {
                override fun close(isRewarded: Boolean, adInfo: ATAdInfo?) {
                    block(isRewarded, adInfo)
                }
            })
    }

    /**
     * Whether a rewarded video is loaded; when none is, a preload starts for the next ask.
     */
    fun isReady(): Boolean {
        val ready = AdManager.getIns().isPreloadSuccess(AdvertConstants.POSITION_REWARD)
        if (!ready) {
            AdManager.getIns().preLoad(AdvertConstants.POSITION_REWARD)
        }
        return ready
    }
}
