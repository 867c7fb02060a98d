// Stand-in for the TopOn ad SDK's custom rewarded video adapter base: what an adapter overrides, plus the listeners the SDK sets on it.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public abstract class CustomRewardVideoAdapter {

    public interface LoadListener {
        void onAdDataLoaded();

        void onAdCacheLoaded();

        void onAdLoadError(String code, String msg);
    }

    public interface ImpressionListener {
        void onRewardedVideoAdPlayStart();

        void onRewardedVideoAdPlayClicked();

        void onRewardedVideoAdClosed();

        void onRewardedVideoAdPlayEnd();

        void onReward();
    }

    protected LoadListener mLoadListener;
    protected ImpressionListener mImpressionListener;

    public void setLoadListener(LoadListener listener) {
        mLoadListener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
        mImpressionListener = listener;
    }

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkPlacementId();

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void destory();

    public abstract void show(Activity activity);

    public abstract boolean isAdReady();
}
