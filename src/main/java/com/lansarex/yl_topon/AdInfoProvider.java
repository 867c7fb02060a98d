/*
 * Host-supplied source of attribution ids, user id, oaid, the ad on/off switch and the video
 * placement.
 */
package com.lansarex.yl_topon;

public interface AdInfoProvider {
    String getCid();

    String getAid();

    String getAdName();

    //获取oaid
    String getOaid();

    String getUserId();


    // 是否开启广告
    boolean isShowAd();

    // 视频广告位id

    String getReviewVideoPosId();

}
