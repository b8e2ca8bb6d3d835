/*
 * The cloud settings kept in the cloud_config preferences: the device id sent with every call,
 * and base_url, which, when set (e.g. http://127.0.0.1:8080/ for the stand-in server in stubs/),
 * replaces the scheme, host and port of every cloud URL the app names.
 */
package com.galtenor.xiaogou.data.cloud

import android.content.Context
import java.util.UUID
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object CloudConfig {
    const val PREFS = "cloud_config"
    const val KEY_BASE_URL = "base_url"

    private fun prefs(ctx: Context) = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** [url] as the code names it, moved to base_url's host when that is set. */
    fun url(ctx: Context, url: String): String {
        val base = prefs(ctx).getString(KEY_BASE_URL, null)?.toHttpUrlOrNull() ?: return url
        return url.toHttpUrl().newBuilder().scheme(base.scheme).host(base.host).port(base.port).build().toString()
    }

    fun deviceId(ctx: Context): String = prefs(ctx).getString("device_id", null)
        ?: UUID.randomUUID().toString().also { prefs(ctx).edit().putString("device_id", it).apply() }
}
