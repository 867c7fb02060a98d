package com.selmero.core.net

/**
 * Keys of the outside services; each is a placeholder to be replaced with the app's own key.
 */
object Constant {
    const val TD_APP_KEY = "YOUR_TALKINGDATA_APP_KEY"
    const val AT_APP_ID = "YOUR_TOPON_APP_ID"
    const val AT_APP_KEY = "YOUR_TOPON_APP_KEY"
    const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    const val UMENG_APP_SECRET = "YOUR_UMENG_APP_SECRET"
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"
    const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    const val QQ_APP_SECRET = "YOUR_QQ_APP_SECRET"
}
