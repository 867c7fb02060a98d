package com.selmero.core.update

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object SSLUtils {
    /**
     * The client for update downloads, on the platform's TLS and trust store.
     */
    fun createOkHttp(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
}
