/*
 * Sends a blocking HEAD request, closes the response at once and discards any failure.
 */
package com.galtenor.xiaogou.ui.home

import okhttp3.Request

internal fun HomeFragment.pingServer() {
    try {
        val request = Request.Builder()
            .url("https://voice-api.example/")
            .method("HEAD", null)
            .build()
        okHttpClient.newCall(request).execute().close()
    } catch (e: Throwable) {}
}
