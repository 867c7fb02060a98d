// Stand-in for the TopOn ad SDK's native ad material. Stand-in rule: a placement id ending in "_express" gives an express ad with a media view, any other a self-rendered ad whose texts come from the placement id; there are no image URLs.
package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class CustomNativeAd {

    private final String placementId;
    private final boolean express;
    private final View mediaView;
    private ExtraInfo extraInfo;

    // widthPx > 0 sizes the media view to that width at 16:9.
    public CustomNativeAd(Context context, String placementId, int widthPx) {
        this.placementId = placementId;
        this.express = placementId.endsWith("_express");
        if (express) {
            mediaView = new View(context);
            mediaView.setBackgroundColor(Color.GRAY);
            mediaView.setLayoutParams(widthPx > 0 ? new ViewGroup.LayoutParams(widthPx, widthPx * 9 / 16)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mediaView = null;
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getTitle() {
        return placementId;
    }

    public String getDescriptionText() {
        return "Ad for placement " + placementId;
    }

    public String getCallToActionText() {
        return "Open";
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public View getAdIconView() {
        return null;
    }

    public View getAdMediaView() {
        return mediaView;
    }

    public boolean isNativeExpress() {
        return express;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    // Extra view info handed in by the renderer; the stand-in's NativeAd.prepare wires its close view.
    public static class ExtraInfo {
        private final View closeView;

        private ExtraInfo(View closeView) {
            this.closeView = closeView;
        }

        public View getCloseView() {
            return closeView;
        }

        public static class Builder {
            private View closeView;

            public Builder setCloseView(View closeView) {
                this.closeView = closeView;
                return this;
            }

            public ExtraInfo build() {
                return new ExtraInfo(closeView);
            }
        }
    }
}
