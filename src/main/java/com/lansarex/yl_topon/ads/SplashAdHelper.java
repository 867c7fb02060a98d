/*
 * Loads a splash ad as soon as it is constructed and shows it in the given container, either at
 * once if the SDK already holds a ready ad or from onAdLoaded. Each event is passed on to the
 * optional listener. Show events and the first click are also uploaded through DeviceUtils, tagged
 * "splash" with the given position. onDestory passes destruction on to the SDK ad.
 */
package com.lansarex.yl_topon.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.lansarex.yl_topon.device.DeviceUtils;

public class SplashAdHelper {

    public SplashAdHelper(final Activity activity, final ViewGroup container, String placementId, final String position,
                          final ATSplashAdListener listener) {
        splashAd = new ATSplashAd(activity, placementId, new ATSplashAdListener() {
            // Limits the click upload to one per helper, while listener.onAdClick still runs on
            // every click.
            private boolean clicked = false;
            @Override
            public void onAdLoaded() {
                // The ad is shown before the listener hears of the load, so onAdLoaded arrives
                // after the ad was put into the container.
                splashAd.show(activity, container);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onNoAdError(AdError error) {
                // Failures and dismissals are only relayed, with no upload.
                if (listener != null) {
                    listener.onNoAdError(error);
                }
            }

            @Override
            public void onAdShow(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onAdShow(adInfo);
                }
                if (adInfo != null) {
                    DeviceUtils.upload(adInfo.getNetworkPlacementId(), "show", "", String.valueOf(adInfo.getNetworkFirmId()), "splash", position);
                }
            }

            @Override
            public void onAdClick(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onAdClick(adInfo);
                }
                if (adInfo != null) {
                    if (!clicked) {
                        clicked = true;
                        DeviceUtils.upload(adInfo.getNetworkPlacementId(), "click", "", String.valueOf(adInfo.getNetworkFirmId()), "splash", position);
                    }
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo adInfo, IATSplashEyeAd splashEyeAd) {
                if (listener != null) {
                    listener.onAdDismiss(adInfo, splashEyeAd);
                }
            }
        });
        // A ready ad is shown directly, and this path itself does not call listener.onAdLoaded.
        if (splashAd.isAdReady()) {
            splashAd.show(activity, container);
        } else {
            splashAd.loadAd();
        }
    }

    public void onDestory() {
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }

    /**
     * Assigned once in the constructor; the inner listener reads it to show the ad.
     */
    private ATSplashAd splashAd;

}
