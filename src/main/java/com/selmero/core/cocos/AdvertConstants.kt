/*
 * Holds the ad placement identifiers as compile-time string constants, one per ad format such as
 * splash, rewarded video, feed, draw insert and banner.
 */
package com.selmero.core.cocos

object AdvertConstants {
    /**
     * 广告位 启动
     */
    const val POSITION_SPLASH: String = "YOUR_SPLASH_PLACEMENT_ID"

    /**
     * 广告位 激励视频
     */
    const val POSITION_REWARD: String = "YOUR_REWARD_PLACEMENT_ID"

    /**
     * 广告位 信息流
     */
    const val POSITION_INFO: String = "YOUR_INFO_PLACEMENT_ID"

    const val POSITION_DRAW_INSERT: String = "YOUR_DRAW_INSERT_PLACEMENT_ID"

    /**
     * 广告位
     */
    const val POSITION_BANNER: String = ""

    /**
     * Reuses the feed placement identifier, so small and regular feed ads resolve to the same
     * placement.
     */
    const val POSITION_INFO_SMALL: String = POSITION_INFO

    const val POSITION_XXX: String = "YOUR_XXX_PLACEMENT_ID"

    /**
     * 广告位
     */
    const val POSITION_BANNER_SMALL: String = ""
}
