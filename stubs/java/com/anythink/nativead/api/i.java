// Stand-in for the TopOn ad SDK's loaded native ad (obfuscated name com.anythink.nativead.api.i): renders through the app's renderer and reports impression, clicks, close and video events.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.b.StubAds;

public class i {

    private final Context context;
    private final com.anythink.nativead.b.a.a material;
    private final com.anythink.core.b.b info;
    private final String tag;
    private d dislikeListener;
    private f eventListener;

    i(Context context, com.anythink.nativead.b.a.a material) {
        this.context = context;
        this.material = material;
        this.info = new com.anythink.core.b.b(material.getPlacementId());
        this.tag = "native " + material.getPlacementId() + " ";
    }

    public void setDislikeCallbackListener(d listener) {
        dislikeListener = listener;
    }

    public void setNativeEventListener(f listener) {
        eventListener = listener;
    }

    public void renderAdView(ATNativeAdView view, b<com.anythink.nativead.b.a.a> renderer) {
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
        com.anythink.nativead.b.a.a.a_2 extra = material.getExtraInfo();
        if (extra != null && extra.getCloseView() != null) {
            extra.getCloseView().setOnClickListener(v -> StubAds.fire(tag + "onAdCloseButtonClick",
                    () -> dislikeListener, l -> l.onAdCloseButtonClick(view, info)));
        }
        fire("onAdImpressed", l -> l.onAdImpressed(view, info));
        if (material.getAdMediaView() != null) {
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

    private void fire(String event, java.util.function.Consumer<f> call) {
        StubAds.fire(tag + event, () -> eventListener, call);
    }
}
