package com.selmero.core.net

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES/ECB/PKCS5Padding with Base64 text, the encoding the app's server reads and writes. The key is the
 * setting "app.aes.key" (16, 24 or 32 bytes), shared with the server.
 */
object AESUtils {
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    private fun key() = SecretKeySpec(System.getProperty("app.aes.key", "YOUR_AES_KEY_16B").toByteArray(Charsets.UTF_8), "AES")

    @JvmStatic
    fun encrypt(data: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key())
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)))
    }

    @JvmStatic
    fun decrypt(data: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key())
        return String(cipher.doFinal(Base64.getDecoder().decode(data)), Charsets.UTF_8)
    }
}
