/*
 * Hosts the Cocos game and adds two services the game calls: a bottom banner and an image picker.
 * onCreate records the activity in AppContext and lays an empty full-width frame over the engine's
 * content at the bottom. showBanner and hideBanner only toggle that frame on the UI thread; the
 * first show also creates a NativeAdLoader whose rendered view is put into the frame. getPhoto
 * stores a format string and starts the picker, onActivityResult fills that string with the picked
 * image and sends it through BridgeUtil, and onDestroy releases the loader.
 */
package org.cocos2dx.javascript

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.core.api.AdError
import com.lansarex.yl_topon.ads.NativeAdLoader
import com.selmero.core.cocos.AdvertConstants
import org.cocos2dx.lib.Cocos2dxActivity

/**
 * The game screen: the engine's activity with a banner along the bottom and the photo picker the
 * game asks for.
 */
class AppActivity : Cocos2dxActivity() {
    private lateinit var banner: FrameLayout
    private var bannerLoader: NativeAdLoader? = null
    private var photoCallback: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.APP_ACTIVITY = this
        banner = FrameLayout(this)
        // WRAP_CONTENT with Gravity.BOTTOM keeps the frame only as tall as the ad it holds, pinned
        // to the bottom edge.
        addContentView(banner, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /**
     * Shows or hides the banner; the first show loads it (the small info-feed placement, as the
     * banner placements are unset).
     */
    fun showBanner(show: Boolean) = runOnUiThread {
        banner.visibility = if (show) View.VISIBLE else View.GONE
        // A non-null bannerLoader means a load was already started, so repeated shows do not load
        // again; loadFail clears it so the next show retries.
        if (show && bannerLoader == null) {
            bannerLoader = NativeAdLoader().also {
                it.load(this, AdvertConstants.POSITION_INFO_SMALL, "banner", resources.displayMetrics.widthPixels, 0,
                    object : NativeAdLoader.NativeAdListener() {
                        override fun renderSuccess(adView: View) {
                            // addView throws when a view already has a parent, so a view that is
                            // already attached is not added again.
                            if (adView.parent == null) banner.addView(adView)
                        }

                        override fun loadFail(adError: AdError) {
                            bannerLoader = null
                        }

                        override fun close(view: View) {
                            hideBanner()
                        }
                    })
            }
        }
    }

    fun hideBanner() = runOnUiThread { banner.visibility = View.GONE }

    /**
     * Lets the user pick an image; the callback format gets it as a data URL, or "" when none was picked.
     */
    fun getPhoto(callback: String) = runOnUiThread {
        photoCallback = callback
        startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PHOTO)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callback = photoCallback
        // Results for other request codes, or a second result after the callback was used, are
        // ignored; clearing photoCallback first means each getPhoto is answered once.
        if (requestCode != REQUEST_PHOTO || callback == null) return
        photoCallback = null
        val uri = data?.data
        var image = ""
        if (resultCode == RESULT_OK && uri != null) {
            // The whole image is read into memory; bytes stay null when the stream cannot be
            // opened, and the answer is then "".
            val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
            if (bytes != null) {
                image = "data:" + (contentResolver.getType(uri) ?: "image/*") + ";base64," +
                        Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
        }
        // The callback holds one %s; for example "onPhoto('%s')" becomes
        // onPhoto('data:image/jpeg;base64,...'), or onPhoto('') on cancel.
        BridgeUtil.send(String.format(callback, image))
    }

    override fun onDestroy() {
        // The loader is released before super.onDestroy tears the activity down.
        bannerLoader?.onDestroy()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_PHOTO = 1001
    }
}
