/*
 * Response helpers: success needs both HTTP and body success, and messages fall back to a default.
 */
package com.selmero.core.net

import com.galmedor.core.http.HttpResp

fun HttpResp<out NetBase>.success() = isSuccessful && data?.isSuccess() == true

fun HttpResp<out NetBase>.messageWord(default: String) = (data?.msg ?: error?.message ?: default)
