package com.selmero.core.bean

import com.selmero.core.net.NetBase

/**
 * Server configuration answer: the NetBase envelope plus optional lists and a version in data.
 */
class ConfigBean : NetBase() {
    var data: Data? = null

    class Data {
        var close_channel: List<String>? = null
        var reward_close_version: Int? = null
        var show_privacy_channel: List<String>? = null
    }
}
