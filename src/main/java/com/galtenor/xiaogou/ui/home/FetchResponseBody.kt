/*
 * Moves the blocking body fetch to the IO dispatcher, so the caller's thread is not blocked.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

internal suspend inline fun HomeFragment.fetchResponseBody(request: Request): String =
    withContext(Dispatchers.IO) { requestResponseBody(request) }
