package com.selmero.core.bean

import com.selmero.core.net.NetBase

/**
 * Feed event answer: the NetBase envelope plus ad, channel and group strings in data.
 */
class FeedEventBean : NetBase() {
    var data: Data? = null

    class Data {
        var adid: String? = null
        var cid: String? = null
        var adName: String? = null
        var group: String? = null
    }
}
