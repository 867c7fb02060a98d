/*
 * Robolectric tests of DeviceInfoUtil against the settings store: a lookup prefers Secure over
 * Global over System, a missing key gives null from getValue or an empty string from
 * getStringValue, and an empty ANDROID_ID makes isEnabled false.
 */
package org.welbetra

import android.os.Build
import android.provider.Settings
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class DeviceInfoUtilTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cr = app.contentResolver

    @Test fun answersFromDeviceSettings() {
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "a1b2")
        Settings.Global.putString(cr, Settings.Global.DEVICE_NAME, "Desk")
        assertTrue(DeviceInfoUtil.isEnabled(app))
        assertEquals("a1b2", DeviceInfoUtil.getId(app))
        assertEquals("Desk", DeviceInfoUtil.getName(app))
        assertEquals("a1b2", DeviceInfoUtil.getValue(app, Settings.Secure.ANDROID_ID))
    }

    @Test fun valuesFallBackSecureGlobalSystemThenEmptyAndNameToModel() {
        Settings.System.putString(cr, "k", "sys")
        Settings.Global.putString(cr, "k", "glob")
        Settings.System.putString(cr, "s", "sys")
        // Example: "k" set in System and Global gives "glob"; once Secure also holds it, "sec"
        // wins.
        assertEquals("glob", DeviceInfoUtil.getValue(app, "k"))
        assertEquals("sys", DeviceInfoUtil.getStringValue(app, "s"))
        Settings.Secure.putString(cr, "k", "sec")
        assertEquals("sec", DeviceInfoUtil.getValue(app, "k"))
        assertNull(DeviceInfoUtil.getValue(app, "none"))
        assertEquals("", DeviceInfoUtil.getStringValue(app, "none"))
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "")
        assertFalse(DeviceInfoUtil.isEnabled(app))
        // This test sets no device name, so getName falls back to Build.MODEL.
        assertEquals(Build.MODEL, DeviceInfoUtil.getName(app))
    }
}
