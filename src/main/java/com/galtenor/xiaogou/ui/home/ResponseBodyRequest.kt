/*
 * Runs the request synchronously and returns the body text, or empty when there is none.
 */
package com.galtenor.xiaogou.ui.home

import okhttp3.Request

internal fun HomeFragment.requestResponseBody(request: Request): String =
    okHttpClient.newCall(request).execute().body?.string() ?: ""
