package com.selmero.core.utils

import android.content.Context
import java.net.NetworkInterface

object NetUtil {
    /**
     * The Wi-Fi interface's MAC address as aa:bb:..., or null without one.
     */
    fun getLocalMacAddress(context: Context): String? =
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02x".format(it) }
}
