// Stand-in for the TopOn ad SDK's loaded native ad: renders through the app's renderer and reports impression, clicks, close and video events.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StubAds;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {

    private final Context context;
    private final CustomNativeAd material;
    private final ATAdInfo info;
    private final String tag;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeEventListener eventListener;

    NativeAd(Context context, CustomNativeAd material) {
        this.context = context;
        this.material = material;
        this.info = new ATAdInfo(material.getPlacementId());
        this.tag = "native " + material.getPlacementId() + " ";
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        View content = renderer.createView(context, 0);
        view.removeAllViews();
        view.addView(content);
        renderer.renderAdView(content, material);
        StubAds.log(tag + "rendered");
    }

    // Wires clicks and the close view, then posts the impression (and video events for a media view).
    public void prepare(final ATNativeAdView view, FrameLayout.LayoutParams params) {
        if (params != null && view.getChildCount() > 0) {
            view.getChildAt(0).setLayoutParams(params);
        }
        view.setOnClickListener(v -> fire("onAdClicked", l -> l.onAdClicked(view, info)));
        CustomNativeAd.ExtraInfo extra = material.getExtraInfo();
        if (extra != null && extra.getCloseView() != null) {
            extra.getCloseView().setOnClickListener(v -> StubAds.fire(tag + "onAdCloseButtonClick",
                    () -> dislikeListener, l -> l.onAdCloseButtonClick(view, info)));
        }
        // This stub posts the impression as soon as prepare runs, whereas TopOn reports it only
        // once the ad view is shown on screen.
        fire("onAdImpressed", l -> l.onAdImpressed(view, info));
        if (material.getAdMediaView() != null) {
            // Video start, progress 100 and end follow at once here with no playback, unlike
            // TopOn, which reports them as the video plays.
            fire("onAdVideoStart", l -> l.onAdVideoStart(view));
            fire("onAdVideoProgress 100", l -> l.onAdVideoProgress(view, 100));
            fire("onAdVideoEnd", l -> l.onAdVideoEnd(view));
        }
    }

    public void destory() {
        dislikeListener = null;
        eventListener = null;
        StubAds.log(tag + "destory");
    }

    public void onPause() {
        StubAds.log(tag + "onPause");
    }

    public void onResume() {
        StubAds.log(tag + "onResume");
    }

    private void fire(String event, java.util.function.Consumer<ATNativeEventListener> call) {
        StubAds.fire(tag + event, () -> eventListener, call);
    }
}
