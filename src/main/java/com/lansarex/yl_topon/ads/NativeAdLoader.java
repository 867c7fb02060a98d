/*
 * Loads and renders one native ad at a time through the ATNative API, into an ATNativeAdView that
 * the loader keeps. load requests an ad and, on success, releases the previous ad, stores the new
 * one, attaches dislike and event listeners, and renders through AdViewRenderer; render does the
 * same binding for an ad obtained elsewhere. AdViewRenderer inflates or reuses a layout and fills
 * it either for an express ad, whose media view goes into the template root, or for a
 * self-rendered ad built from title, description, call-to-action, icon and image. Impressions and
 * clicks are reported through DeviceUtils.upload, and the host forwards its lifecycle through
 * onPause, onResume and onDestroy.
 */
package com.lansarex.yl_topon.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.lansarex.yl_topon.R;
import com.lansarex.yl_topon.device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader {

    /**
     * Replaced by each load call; onNativeAdLoaded reads its ad from whatever request this field
     * holds when the callback runs.
     */
    private ATNative nativeAdRequest;
    /**
     * The ad currently bound to nativeAdView; load destroys it before a newer ad replaces it, and
     * onDestroy destroys it as well.
     */
    private NativeAd nativeAd;

    private NativeAdListener listener;
    private String placementId;
    /**
     * Created by the first load and kept across later loads; render swaps it for the caller's view
     * or a fresh one.
     */
    private ATNativeAdView nativeAdView;
    /**
     * Read by AdViewRenderer when it inflates; a value of zero or below selects the bundled
     * template layout.
     */
    private int layoutRes;

    /**
     * Every method is an empty default, so callers override only the events they care about.
     */
    public static class NativeAdListener {

        public void loadFail(AdError adError) {

        }

        public void loadSuccess(NativeAd nativeAd) {

        }

        public void renderSuccess(View adView) {

        }

        public void loadCustomNativeAd(CustomNativeAd nativeAd) {

        }


        public void close(View view) {}

        public void click() { }

        public void onAdVideoEnd(ATNativeAdView view) { }

        public void onAdVideoProgress(ATNativeAdView view, int progress) { }

        public void onAdVideoStart(ATNativeAdView view) { }
    }


    /**
     * Delegates to the full overload with null content-view params.
     */
    public void load(Context mContext, String placementId, String adTag, int width, int layoutRes, NativeAdListener listener) {
        load(mContext, placementId, adTag, width, layoutRes, null, listener);
    }

    /**
     * 拉取广告，加载成功后渲染
     *
     * @param layoutRes         可以不传，会使用默认模板
     * @param contentViewParams 可以为 null
     */
    public void load(Context mContext, String placementId, String adTag, int width, int layoutRes, final FrameLayout.LayoutParams contentViewParams, NativeAdListener listener) {
        // These fields are set before the request starts because the renderer and every callback
        // read them, not the arguments. A later load or render therefore sends events from earlier
        // ads to the newer listener.
        this.layoutRes = layoutRes;
        this.listener = listener;
        this.placementId = placementId;
        // The container survives between loads, so each new ad renders into the same view and
        // createView can reuse its child layout.
        if (nativeAdView == null) {
            nativeAdView = new ATNativeAdView(mContext);
        }
        nativeAdRequest = new ATNative(mContext, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // The ad an earlier load left on the shared view is released first.
                if (nativeAd != null) {
                    nativeAd.destory();
                }
                nativeAd = nativeAdRequest.getNativeAd();
                // loadSuccess is called even when getNativeAd returned null; in that case
                // rendering and listener setup are skipped.
                if (listener != null) {
                    listener.loadSuccess(nativeAd);
                }
                if (nativeAd == null) {
                    return;
                }
                nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                    @Override
                    public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                        if (NativeAdLoader.this.listener != null) {
                            NativeAdLoader.this.listener.close(atNativeAdView);
                        }
                    }
                });
                // The renderer is built around the shared container; prepare then binds the ad to
                // that container using the optional content-view params.
                nativeAd.renderAdView(nativeAdView, new AdViewRenderer(mContext, nativeAdView));
                nativeAd.prepare(nativeAdView, contentViewParams);
                nativeAd.setNativeEventListener(new ATNativeEventListener() {
                    @Override
                    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                        //每次曝光后上报信息
                        if (null != atAdInfo) {
                            // An impression reports the network placement id, the action "show",
                            // the network firm id as a string, the fixed type "express_draw", and
                            // the caller's adTag.
                            DeviceUtils.upload(atAdInfo.getNetworkPlacementId(), "show","",String.valueOf(atAdInfo.getNetworkFirmId()),"express_draw",adTag);
                        }
                    }

                    @Override
                    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                        //每次点击后上报信息
                        if (null != atAdInfo) {
                            // A click reports the same fields with the action "click", and only
                            // then notifies the listener.
                            DeviceUtils.upload(atAdInfo.getNetworkPlacementId(), "click","",String.valueOf(atAdInfo.getNetworkFirmId()),"express_draw",adTag);
                        }
                        if (NativeAdLoader.this.listener != null) {
                            NativeAdLoader.this.listener.click();
                        }
                    }

                    @Override
                    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                        if (NativeAdLoader.this.listener != null) {
                            NativeAdLoader.this.listener.onAdVideoStart(atNativeAdView);
                        }
                    }

                    @Override
                    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                        if (NativeAdLoader.this.listener != null) {
                            NativeAdLoader.this.listener.onAdVideoEnd(atNativeAdView);
                        }
                    }

                    @Override
                    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                        if (NativeAdLoader.this.listener != null) {
                            NativeAdLoader.this.listener.onAdVideoProgress(atNativeAdView, i);
                        }
                    }
                });
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.loadFail(adError);
                }
            }
        });
        //传入宽高
        Map<String, Object> localParams = new HashMap<String, Object>();
        // Only the width comes from the caller; the height is always sent as 0.
        localParams.put("key_width", width);
        localParams.put("key_height", 0);
        nativeAdRequest.setLocalExtra(localParams);
        // The request starts after the local extras are set, so this request carries them.
        nativeAdRequest.makeAdRequest();
    }

    public void render(Context mContext, String placementId, int layoutRes, NativeAd nativeAd, View contentView, FrameLayout.LayoutParams contentViewParams, NativeAdListener listener) {
        // Binds an ad that is already loaded, without issuing a request. A null ad returns before
        // any field changes. Unlike load, the previous nativeAd is not destroyed here.
        if (nativeAd == null) {
            return;
        }

        this.nativeAd = nativeAd;
        this.layoutRes = layoutRes;
        this.placementId = placementId;
        this.listener = listener;
        // A contentView that is an ATNativeAdView becomes the render target; anything else,
        // including null, is replaced by a fresh view, and that view is not used.
        if (contentView != null && contentView instanceof ATNativeAdView) {
            this.nativeAdView = (ATNativeAdView) contentView;
        } else {
            this.nativeAdView = new ATNativeAdView(mContext);
        }
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                //广告被关闭
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.close(atNativeAdView);
                }
            }
        });
        nativeAd.renderAdView(nativeAdView, new AdViewRenderer(mContext, nativeAdView));
        nativeAd.prepare(nativeAdView, contentViewParams);

        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                if (null != atAdInfo) {
                    //每次曝光之后调用信息上报
                    DeviceUtils.upload(atAdInfo.getNetworkPlacementId(), "show","",String.valueOf(atAdInfo.getNetworkFirmId()),"express_draw",placementId);
                }
            }

            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                if (null != atAdInfo) {
                    DeviceUtils.upload(atAdInfo.getNetworkPlacementId(), "click","",String.valueOf(atAdInfo.getNetworkFirmId()),"express_draw",placementId);
                }
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.click();
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.onAdVideoStart(atNativeAdView);
                }
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.onAdVideoEnd(atNativeAdView);
                }
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.onAdVideoProgress(atNativeAdView, i);
                }
            }
        });
    }

    /**
     * An inner class, so it reads the loader's current layoutRes and listener when it renders;
     * adView is the container whose existing child can be reused.
     */
    public class AdViewRenderer implements ATNativeAdRenderer<CustomNativeAd> {
        Context context;
        ATNativeAdView adView;

        public AdViewRenderer(Context context, ATNativeAdView adView) {
            this.context = context;
            this.adView = adView;
        }

        @Override
        public View createView(Context context, int networkType) {

            if (adView.getChildCount() > 0) {
                //复用已有的子 view
                View view = adView.getChildAt(0);
                // Detached first because Android throws IllegalStateException when a view that
                // already has a parent is added to another.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return view;
            }
            if (layoutRes > 0) {
                // Inflated with a null parent, so the root layout_* attributes of the resource are
                // not applied.
                return LayoutInflater.from(context).inflate(layoutRes, null);
            }
            return LayoutInflater.from(context).inflate(R.layout.temp_native_layout, null);
        }

        /**
         * Every lookup can return null, so a custom layout may leave out any of these views; each
         * step checks its view first.
         */
        @Override
        public void renderAdView(View view, CustomNativeAd nativeAd) {
            // 将nativeAd中的元素渲染到view上。
            FrameLayout root = view.findViewById(R.id.template_root);
            View rendRoot = view.findViewById(R.id.rendering_root);
            FrameLayout contentImageArea = view.findViewById(R.id.native_ad_content_image_area);
            TextView title = view.findViewById(R.id.native_ad_title);
            TextView descriptionText = view.findViewById(R.id.native_ad_desc);
            TextView cta = view.findViewById(R.id.native_ad_install_btn);
            FrameLayout mainImageLayout = view.findViewById(R.id.native_ad_image);
            ATNativeImageView logoImageView = view.findViewById(R.id.native_ad_logo);
            View closeView = view.findViewById(R.id.close);
            // Text, images and child views left by a previous ad are cleared first, because a
            // reused layout still holds them.
            if (title != null) {
                title.setText("");
            }
            if (descriptionText != null) {
                descriptionText.setText("");
            }
            if (cta != null) {
                cta.setText("");
            }
            if (contentImageArea != null) {
                contentImageArea.removeAllViews();
            }
            if (mainImageLayout != null) {
                mainImageLayout.removeAllViews();
            }

            if (root != null) {
                root.removeAllViews();
            }

            if (logoImageView != null) {
                logoImageView.setImageDrawable(null);
            }

            // The close view is handed to the ad in both modes; express mode then hides it.
            if (closeView != null) {
                nativeAd.setExtraInfo(new CustomNativeAd.ExtraInfo.Builder().setCloseView(closeView).build());
            }
            View mediaView = nativeAd.getAdMediaView();//获取广告视频或大图区域
            // Express ads bring their own rendered view, so only the template root is shown, with
            // the media view inside it, and every self-render widget is hidden.
            if (nativeAd.isNativeExpress()) {
                if (root != null) {
                    root.setVisibility(View.VISIBLE);
                }

                if (rendRoot != null) {
                    rendRoot.setVisibility(View.GONE);
                }
                if (title != null) {
                    title.setVisibility(View.GONE);
                }
                if (descriptionText != null) {
                    descriptionText.setVisibility(View.GONE);
                }

                if (cta != null) {
                    cta.setVisibility(View.GONE);
                }

                if (logoImageView != null) {
                    logoImageView.setVisibility(View.GONE);
                }


                if (mainImageLayout != null) {
                    mainImageLayout.setVisibility(View.GONE);
                }

                if (closeView != null) {
                    closeView.setVisibility(View.GONE);
                }

                if (mediaView != null) {
                    // Detached from any earlier parent for the same reason as in createView;
                    // without a root, the media view is not shown at all.
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }
                    if (root != null) {
                        root.addView(mediaView);
                    }
                }
            } else {
                // Self-rendered ads hide the template root and fill the layout's own widgets from
                // the ad's fields.
                if (root != null) {
                    root.setVisibility(View.GONE);
                }

                if (rendRoot != null) {
                    rendRoot.setVisibility(View.VISIBLE);
                }
                if (title != null) {
                    title.setVisibility(View.VISIBLE);
                }
                if (descriptionText != null) {
                    descriptionText.setVisibility(View.VISIBLE);
                }

                if (cta != null) {
                    cta.setVisibility(View.VISIBLE);
                }

                if (logoImageView != null) {
                    logoImageView.setVisibility(View.VISIBLE);
                }

                if (mainImageLayout != null) {
                    mainImageLayout.setVisibility(View.VISIBLE);
                }

                if (closeView != null) {
                    closeView.setVisibility(View.VISIBLE);
                }

                // The ad-choice icon is set only when a URL is present; otherwise the logo stays
                // cleared from the reset above.
                if (logoImageView != null && !TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
                    logoImageView.setImage(nativeAd.getAdChoiceIconUrl());
                }

                // The content area gets the media view when the ad has one, and otherwise an
                // ATNativeImageView that loads the main image URL. Both are full width, wrap
                // height and centred.
                if (contentImageArea != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    if (mediaView != null) {
                        if (mediaView.getParent() != null) {
                            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                        }
                        //contentImageArea放广告视频或大图
                        contentImageArea.addView(mediaView, layoutParams);
                    } else {
                        ATNativeImageView creativeImageView = new ATNativeImageView(context);
                        creativeImageView.setAdjustViewBounds(true);

                        creativeImageView.setImage(nativeAd.getMainImageUrl());
                        creativeImageView.setLayoutParams(layoutParams);
                        contentImageArea.addView(creativeImageView, layoutParams);
                    }
                }
                if (title != null) {
                    title.setText(nativeAd.getTitle());
                }

                if (descriptionText != null) {
                    descriptionText.setText(nativeAd.getDescriptionText());
                }

                if (cta != null) {
                    cta.setText(nativeAd.getCallToActionText());
                }

                if (mainImageLayout != null) {
                    View iconView = nativeAd.getAdIconView();//获取ICON视图以便添加到自定义视图中，NativeExpress模板广告请忽略此步
                    // mainImageLayout receives the icon. When the ad has no icon view, an
                    // ATNativeImageView loads the icon URL instead.
                    if (iconView == null) {
                        ATNativeImageView iconImageView = new ATNativeImageView(context);
                        mainImageLayout.addView(iconImageView);
                        iconImageView.setImage(nativeAd.getIconImageUrl());
                    } else {
                        mainImageLayout.addView(iconView);
                    }
                }
            }

            // Both callbacks fire after every render, express or not; renderSuccess receives the
            // container, not the inflated child.
            if (listener != null) {
                listener.loadCustomNativeAd(nativeAd);
                listener.renderSuccess(adView);
            }
        }
    }

    /**
     * 界面销毁时调用
     */
    public void onDestroy() {
        // Removes the dislike callback and destroys the current ad; it does nothing when no ad has
        // been loaded or rendered.
        if (nativeAd != null) {
            nativeAd.setDislikeCallbackListener(null);
            nativeAd.destory();
        }
    }

    /**
     * 界面暂停时调用
     */
    public void onPause() {
        // Pause and resume are forwarded to the current ad and do nothing before one exists.
        if (nativeAd != null) {
            nativeAd.onPause();
        }
    }

    /**
     * 界面重新开始时调用
     */
    public void onResume() {
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }

}
