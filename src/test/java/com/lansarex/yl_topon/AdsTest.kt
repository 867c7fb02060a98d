/*
 * Robolectric tests of the ad layer against TestHost's local server: rewarded videos,
 * interstitials, splash and native ads, plus debug switching and re-initialisation. Each test
 * drives AdManager, AdPreloadManager, SplashAdHelper or NativeAdLoader with the lazily built
 * AppActivity and records every callback as a short string in ev. closed() waits for a close
 * entry, and up() reads back the events the server received for one placement. TestHost.advance
 * and idleUntil move the scheduler forward, so the assertions see callbacks in the order they ran.
 */
package com.lansarex.yl_topon

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.splashad.api.ATSplashAdListener
import com.anythink.splashad.api.IATSplashEyeAd
import com.lansarex.yl_topon.ads.AdManager
import com.lansarex.yl_topon.ads.AdPreloadManager
import com.lansarex.yl_topon.ads.InterstitialManager
import com.lansarex.yl_topon.ads.NativeAdLoader
import com.lansarex.yl_topon.ads.SplashAdHelper
import com.lansarex.yl_topon.AdSdkManager as M
import com.lansarex.yl_topon.net.NetConfig
import com.lansarex.yl_topon.ui.LoadingDialog
import com.selmero.core.utils.AppSetting
import com.yuna.catchdoll.TestHost
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    companion object {
        /**
         * Referencing TestHost.server here makes it exist before any activity or ad code in this
         * class runs.
         */
        @BeforeClass @JvmStatic fun server() { TestHost.server }
    }

    /**
     * closeAd is reset before the activity is built so ads start switched on; being lazy, it is
     * built only by tests that use it.
     */
    private val act by lazy { AppSetting.closeAd = false; Robolectric.buildActivity(AppActivity::class.java).setup().get() }
    private val ev = mutableListOf<String>()
    private val rv = object : AdManager.RewardCallback() {
        override fun onRewardedVideoAdPlayStart() { ev += "start" }
        override fun onRewardedVideoAdPlayEnd() { ev += "end" }
        override fun onRewardedVideoAdFailed() { ev += "fail" }
        override fun close(isReward: Boolean, entity: ATAdInfo?) { ev += "close $isReward ${entity?.networkPlacementId}" }
    }
    private val fv = object : InterstitialManager.InterstitialCallback() {
        override fun loadSuccess() { ev += "loaded" }
        override fun loadFail(error: AdError?) { ev += "fail" }
        override fun show(adInfo: ATAdInfo?) { ev += "show" }
        override fun close(isRewarded: Boolean, adInfo: ATAdInfo?) { ev += "close $isRewarded ${adInfo?.networkPlacementId}" }
    }

    /**
     * Returns once any close callback arrived; the tests call it after each show to wait for the
     * whole flow.
     */
    private fun closed() = TestHost.idleUntil { ev.any { it.startsWith("close") } }

    private fun loading() = ShadowDialog.getLatestDialog().let { it is LoadingDialog && it.isShowing }

    // The ad server's events for placement id as "type adType position", once at least n came.
    private fun up(id: String, n: Int): List<String> {
        // Events are sorted so their arrival order does not matter; for example "click splash
        // start" comes before "show splash start".
        val f = { TestHost.server.adEvents().filter { it["placementId"] == id }.map { "${it["type"]} ${it["adType"]} ${it["position"]}" }.sorted() }
        TestHost.idleUntil { f().size >= n }
        // The pause gives late uploads time to arrive, so an extra or duplicated event would show
        // up in the exact list comparison.
        Thread.sleep(300)
        return f()
    }

    @Test
    fun rewardedShowLoadsPlaysAndUploads() {
        // Waits for this package's device login on the server before the first show.
        TestHost.idleUntil { TestHost.server.deviceLogins().any { it["packageName"] == act.packageName } }
        AdManager.getIns().showReward(act, "shop", "rv_a", rv)
        // A loading dialog is up while the video loads and gone after the close.
        assertTrue(loading())
        closed()
        assertEquals(listOf("start", "end", "close true rv_a"), ev)
        assertFalse(loading())
        // A played rewarded video uploads a play and a success event, both with adType reward and
        // position shop.
        assertEquals(listOf("play reward shop", "success reward shop"), up("rv_a", 2))
        // a preload while the video plays (the game asking whether one is ready) keeps the show's close
        ev.clear()
        AdManager.getIns().showReward(act, "shop", "rv_a", object : AdManager.RewardCallback() {
            // Preloads the same placement while it plays; closed() passes only if the show's close
            // callback still arrives.
            override fun onRewardedVideoAdPlayStart() { AdManager.getIns().preLoad("rv_a") }
            override fun close(isReward: Boolean, entity: ATAdInfo?) { ev += "close $isReward" }
        })
        closed()
    }

    @Test
    fun adsOffSkipsPreloadAndShowsReviewInterstitial() {
        val app = M.adInfoProvider
        try {
            M.registerListener(null)
            // With no provider registered every getter falls back to "" and isShowAd to true.
            assertEquals(listOf("", "", "", "", "", "", true), listOf(M.getCid(), M.getAid(), M.getAdName(), M.getOaid(), M.getUserId(), M.getReviewVideoPosId(), M.isShowAd()))
            // ads off but no review video id: the rewarded video still plays
            M.registerListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AdInfoProvider::class.java)) { _, m, _ ->
                if (m.name == "isShowAd") false else "" } as AdInfoProvider)
            // The proxy above answers false for isShowAd and "" for everything else, so ads are
            // off and no review video id exists.
            AdManager.getIns().preLoad("rv_b")
            AdPreloadManager.getIns().preLoad(act, "int_b")
            TestHost.advance(0)
            // Neither preload succeeds while ads are off.
            assertFalse(AdManager.getIns().isPreloadSuccess("rv_b") || AdPreloadManager.getIns().isPreloadSuccess("int_b"))
            AdManager.getIns().showReward(act, "p", "rv_b", rv)
            closed()
            assertEquals("close true rv_b", ev.last())
            // the app's provider: closeAd turns ads off, so the review id's interstitial shows instead
            M.registerListener(app)
            // With the app's provider, closeAd switches ads off; a null feedCid makes getCid
            // return "".
            AppSetting.closeAd = true
            AppSetting.feedCid = null
            assertEquals("", M.getCid())
            ev.clear()
            AdManager.getIns().showReward(act, "shop_b", "rv_c", rv)
            closed()
            // The reward is still granted, but no rewarded ad's info reaches the close, so the
            // placement shows as null.
            assertEquals(listOf("close true null"), ev)
            val s = "full_video shop_b"
            // The events are filed under the review placement id, with adType full_video and the
            // original position shop_b.
            assertEquals(listOf("play $s", "show $s", "success $s"), up(M.getReviewVideoPosId(), 3))
        } finally {
            // The provider and closeAd are restored even on failure, so later tests run with ads
            // on.
            M.registerListener(app)
            AppSetting.closeAd = false
        }
    }

    @Test
    fun interstitialPreloadsThenShowsWithLoading() {
        val m = AdPreloadManager.getIns()
        m.preLoad(act, "int_a")
        TestHost.idleUntil { m.isPreloadSuccess("int_a") }
        m.showInterstitial(act, "pos_i", "int_a", true, fv)
        assertTrue(loading())
        closed()
        // The loaded callback arrives at show time even though the ad was already preloaded.
        assertEquals(listOf("loaded", "show", "close true int_a"), ev)
        assertFalse(loading())
        // a preload from the show callback keeps the show's close
        ev.clear()
        m.showInterstitial(act, "pos_i", "int_a", true, object : InterstitialManager.InterstitialCallback() {
            // Preloads the same placement from inside the show callback; the close must still
            // arrive.
            override fun show(adInfo: ATAdInfo?) { m.preLoad(act, "int_a") }
            override fun close(isRewarded: Boolean, adInfo: ATAdInfo?) { ev += "close $isRewarded" }
        })
        closed()
    }

    @Test
    fun failedLoadsAndNoActivityCloseUnrewarded() {
        // An empty placement id fails: the rewarded flow reports fail and then closes unrewarded,
        // while the interstitial below reports the close before the fail.
        AdManager.getIns().showReward(act, "p", "", rv)
        closed()
        assertEquals(listOf("fail", "close false null"), ev)
        assertFalse(loading())
        ev.clear()
        AdPreloadManager.getIns().showInterstitial(act, "p", "", true, fv)
        closed()
        assertEquals(listOf("close false null", "fail"), ev)
        assertFalse(loading())
        ev.clear()
        // With no activity both calls close unrewarded at once, with no scheduler step in between.
        AdManager.getIns().showReward(null, "p", "rv_n", rv)
        AdPreloadManager.getIns().showInterstitial(null, "p", "int_n", true, fv)
        assertEquals(listOf("close false null", "close false null"), ev)
    }

    @Test
    fun splashShowsUploadsFirstClickOnlyAndDismisses() {
        val box = FrameLayout(act)
        val l = object : ATSplashAdListener {
            override fun onAdLoaded() { ev += "loaded" }
            override fun onNoAdError(e: AdError) { ev += "fail" }
            override fun onAdShow(i: ATAdInfo) { ev += "show" }
            override fun onAdClick(i: ATAdInfo) { ev += "click" }
            override fun onAdDismiss(i: ATAdInfo, h: IATSplashEyeAd) { ev += "dismiss" }
        }
        SplashAdHelper(act, box, "sp_a", "start", l)
        TestHost.advance(0)
        // Two clicks on the splash view reach the listener twice, yet the server gets a single
        // click event.
        box.getChildAt(0).run { performClick(); performClick() }
        TestHost.advance(0)
        assertEquals(listOf("loaded", "show", "click", "click"), ev)
        assertEquals(listOf("click splash start", "show splash start"), up("sp_a", 2))
        // After 5000 ms the splash dismisses itself and removes its view from box.
        TestHost.advance(5000)
        assertEquals("dismiss", ev.last())
        assertEquals(0, box.childCount)
        val h = SplashAdHelper(act, FrameLayout(act), "sp_b", "start", l)
        TestHost.advance(0)
        // Destroying the helper before its countdown ends stops every later callback, so ev stays
        // empty.
        h.onDestory()
        ev.clear()
        TestHost.advance(5000)
        assertEquals(listOf<String>(), ev)
    }

    @Test
    fun nativeLoaderRendersSelfRenderedExpressAndGivenLayout() {
        var v: View? = null
        val l = object : NativeAdLoader.NativeAdListener() {
            override fun renderSuccess(adView: View) { v = adView }
            override fun loadFail(adError: AdError) { ev += "fail" }
            override fun close(view: View) { ev += "close" }
            override fun click() { ev += "click" }
            override fun onAdVideoEnd(view: ATNativeAdView) { ev += "video" }
        }
        // Resets v, loads one ad, runs pending tasks and returns the rendered view, or null when
        // nothing rendered.
        fun load(id: String, layout: Int = 0): View? {
            v = null
            NativeAdLoader().load(act, id, "feed", 320, layout, l)
            TestHost.advance(0)
            return v
        }
        var a = load("nt_a")!!
        // A plain id renders the self-rendered layout: the title shows the placement id and the
        // template root is hidden.
        assertEquals("nt_a", a.findViewById<TextView>(R.id.native_ad_title).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.template_root).visibility)
        a.findViewById<View>(R.id.close).performClick()
        a.performClick()
        TestHost.advance(0)
        assertEquals(listOf("close", "click"), ev)
        assertEquals(listOf("click express_draw feed", "show express_draw feed"), up("nt_a", 2))
        // An id ending in _express renders into the template root instead, hides the title and
        // reports the video end.
        a = load("nt_a_express")!!
        assertEquals(View.GONE, a.findViewById<View>(R.id.native_ad_title).visibility)
        assertEquals(1, a.findViewById<FrameLayout>(R.id.template_root).childCount)
        assertEquals("video", ev.last())
        assertNotNull(load("nt_b", R.layout.toast_withdraw)!!.findViewById(R.id.textView))
        // An empty id renders nothing and reports fail.
        assertNull(load(""))
        assertEquals("fail", ev.last())
    }

    @Test
    fun setDebugAndReinitKeepServerAndUuid() {
        val store = AdConfigStore.getIns(act.application)
        val uuid = store.uuid
        assertTrue(uuid.isNotEmpty())
        NetConfig.baseUrl("http://elsewhere/")
        // Turning debug on points the base URL back at the test server, replacing the one set just
        // before.
        M.setDebug(true)
        assertTrue(M.debugMode)
        assertEquals(TestHost.server.url() + "/", NetConfig.baseUrl())
        M.setDebug(false)
        // a restart reads the uuid file first
        store.setUUID("other")
        val n = TestHost.server.deviceLogins().size
        // After re-init the store holds the original uuid again, not "other", and a new device
        // login reaches the server.
        M.init(act.application, "id", "key", "official", "3", "")
        assertEquals(uuid, store.uuid)
        TestHost.idleUntil { TestHost.server.deviceLogins().size > n }
    }
}
