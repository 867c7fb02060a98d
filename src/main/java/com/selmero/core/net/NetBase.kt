package com.selmero.core.net

/**
 * Envelope of every server answer: code 0 is success, msg tells why otherwise.
 */
open class NetBase {
    var code: Int = -1
    var msg: String? = null

    fun isSuccess() = code == 0
}
