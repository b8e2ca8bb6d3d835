/*
 * Callable producing either Unit or an OkHttp client, chosen by kind.
 */
package com.galtenor.xiaogou.ui.capital

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

// kind 0 yields Unit; any other kind builds a new HTTP client.
class HttpClientProvider(val kind: Int) : () -> Any {
    /**
     * Every call builds a separate client with a 15 s read timeout, 20 s write and connect
     * timeouts, and retries on connection failure.
     */
    override fun invoke(): Any = when (kind) {
        0 -> Unit
        else -> OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS).connectTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true).build()
    }
}
