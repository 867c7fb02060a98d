/*
 * Runs the reward video adapter through load and show, with listeners that add one short tag to ev
 * per callback, so each test compares the exact order of callbacks. The test server starts before
 * any test so the ad calls have something to answer them. load clears ev, passes the given server
 * extras and then runs the main looper once so that posted callbacks land.
 */
package com.selmero.songgame.ulbad

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter as C
import com.yuna.catchdoll.TestHost
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ULBRewardVideoAdapterTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestHost.server }
    }

    private val ev = mutableListOf<String>()
    /**
     * Lazy, so the Robolectric activity is set up only when a test first loads or shows, inside
     * that test's own environment.
     */
    private val act by lazy { Robolectric.buildActivity(AppActivity::class.java).setup().get() }
    // The adapter with the listeners the ad SDK sets on it.
    private val ad = ULBRewardVideoAdapter().apply {
        setLoadListener(object : C.LoadListener {
            override fun onAdDataLoaded() { ev += "data" }
            override fun onAdCacheLoaded() { ev += "cache" }
            override fun onAdLoadError(code: String, msg: String) { ev += "error $code $msg" }
        })
        setImpressionListener(object : C.ImpressionListener {
            override fun onRewardedVideoAdPlayStart() { ev += "start" }
            override fun onRewardedVideoAdPlayClicked() { ev += "click" }
            override fun onRewardedVideoAdClosed() { ev += "close" }
            override fun onRewardedVideoAdPlayEnd() { ev += "end" }
            override fun onReward() { ev += "reward" }
        })
    }

    private fun load(vararg extra: Pair<String, Any>) {
        ev.clear()
        ad.loadCustomNetworkAd(act, mutableMapOf(*extra), null)
        // A zero-length idle runs only the main-looper tasks already due, and the adapter's
        // callbacks arrive among them.
        TestHost.advance(0)
    }

    @Test
    fun loadsAndPlaysThroughWnSdk() {
        load("appId" to "app1", "positionId" to "pos1")
        assertEquals(listOf("data", "cache"), ev)
        assertTrue(ad.isAdReady)
        assertEquals("pos1", ad.networkPlacementId)
        ev.clear()
        ad.show(act)
        TestHost.advance(0)
        assertEquals(listOf("start", "end", "reward", "close"), ev)
        assertFalse(ad.isAdReady)
    }

    @Test
    fun badServerExtraFailsLoadAndDestoryStopsEvents() {
        // A good load comes first, so the failing one below must also clear the ready state and
        // the placement id.
        load("appId" to "app1", "positionId" to "pos1")
        load("positionId" to "pos1")
        // A missing appId gives an empty error code, hence two spaces after error, and the
        // placement id falls back to an empty string.
        assertEquals(listOf("error  ulb app_id is empty."), ev)
        assertFalse(ad.isAdReady)
        assertEquals("", ad.networkPlacementId)
        // A positionId that is not a string is rejected with the same message as a missing one.
        load("appId" to "app1", "positionId" to 5)
        assertEquals(listOf("error  ulb pos_id is empty."), ev)
        load("appId" to "app1", "positionId" to "")
        assertTrue(ev.single().startsWith("error "))
        assertFalse(ad.isAdReady)
        load("appId" to "app1", "positionId" to "pos1")
        ev.clear()
        ad.show(act)
        // Destroying right after show, before the looper runs, must drop every queued play
        // callback.
        ad.destory()
        TestHost.advance(0)
        assertEquals(listOf<String>(), ev)
        assertFalse(ad.isAdReady)
    }
}
