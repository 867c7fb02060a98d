package com.selmero.core.bean

import com.selmero.core.net.NetBase

class UpdateData : NetBase() {
    var data: Bean? = null

    class Bean {
        var version: Int = 0
        var url: String? = null
        /** 1 makes the update the only way on. */
        var force: Int = 0
        var description: String? = null
    }
}
