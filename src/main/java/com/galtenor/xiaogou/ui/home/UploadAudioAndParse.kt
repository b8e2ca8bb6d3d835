/*
 * Sends a recorded audio clip, already Base64-encoded, to the cloud voice-parsing endpoint and
 * routes the outcome to the fragment's dialogs. As an extension on HomeFragment, it first checks
 * the access token and builds a JSON POST with the device id and an optional bearer header. It
 * then waits for the OkHttp callback through a cancellable continuation bounded by a timeout.
 * Every path, success or failure, clears the recording flag, stops the timer ticker, dismisses the
 * recording dialog and releases the recorder before showing a result or an error.
 */
package com.galtenor.xiaogou.ui.home

import android.util.Log
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthExpiredException
import com.galtenor.xiaogou.data.auth.TokenStore
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.data.cloud.CloudVoiceParseResponse
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

suspend fun HomeFragment.uploadAudioAndParse(base64: String) {
        try {
            authStore.ensureValidAccessToken()
            val client = OkHttpClient()
            Log.d(logTag, "uploadAudio start, base64Len=${base64.length}")
            val body = """{"action":"parseVoice","audio":"${base64}","format":"amr"}"""
                .toRequestBody("application/json; charset=utf-8".toMediaType())
            // Read after the access-token check; a blank token sends the request with the device
            // header only.
            val token = TokenStore.readToken(requireContext(), "access_token")
            val request = Request.Builder()
                .url(CloudConfig.url(requireContext(), "https://voice-api.example/voice/parseVoice"))
                .post(body)
                .header("x-device-id", CloudConfig.deviceId(requireContext()))
                .apply { if (token.isNotBlank()) header("Authorization", "Bearer $token") }
                .build()
            // The limit is 15_000 ms; when it expires the coroutine is cancelled, which cancels
            // the OkHttp call, and TimeoutCancellationException is caught below.
            val respBody = withTimeout(15_000) {
                suspendCancellableCoroutine { cont ->
                    val call = client.newCall(request)
                    cont.invokeOnCancellation { call.cancel() }
                    call.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) { cont.resumeWithException(e) }
                        override fun onResponse(call: Call, response: Response) {
                            try {
                                val s = response.body?.string() ?: ""
                                // The isActive guard skips resuming when the timeout has already
                                // cancelled the wait; a missing body becomes an empty string.
                                if (cont.isActive) cont.resume(s) {}
                            } catch (e: Exception) {
                                if (cont.isActive) cont.resumeWithException(e)
                            }
                        }
                    })
                }
            }
            Log.d(logTag, "uploadAudio respBody=${respBody.take(300)}")
            // Gson yields null for an empty body, so result is nullable and a null code falls
            // through to the generic error message.
            val result = Gson().fromJson(respBody, CloudVoiceParseResponse::class.java)
            recordingActive = false
            timerText?.removeCallbacks(timerTicker)
            recordingDialog?.dismiss()
            recordingDialog = null
            releaseRecorder()
            val text = result?.text.orEmpty()
            // Only code "OK" goes on to parsing; "AUTH_EXPIRED" prompts re-login, and any other or
            // missing code shows the server message or a default.
            when (result?.code) {
                "OK" -> handleParseResponse(result, text)
                "AUTH_EXPIRED" -> showLoginExpiredDialog()
                else -> showErrorDialog(result?.message ?: "语音识别失败，请重试")
            }
        } catch (e: TimeoutCancellationException) {
            // This must be caught before Exception, since TimeoutCancellationException is itself
            // an Exception and would otherwise get the generic message.
            Log.e(logTag, "uploadAudio timeout")
            recordingActive = false
            timerText?.removeCallbacks(timerTicker)
            recordingDialog?.dismiss()
            recordingDialog = null
            releaseRecorder()
            showErrorDialog("云端响应超时，请重试")
        } catch (e: AuthExpiredException) {
            Log.e(logTag, "uploadAudio auth expired: ${e.message}")
            recordingActive = false
            timerText?.removeCallbacks(timerTicker)
            recordingDialog?.dismiss()
            recordingDialog = null
            releaseRecorder()
            showLoginExpiredDialog()
        } catch (e: Exception) {
            Log.e(logTag, "uploadAudio error: ${e.message}")
            recordingActive = false
            timerText?.removeCallbacks(timerTicker)
            recordingDialog?.dismiss()
            recordingDialog = null
            releaseRecorder()
            showErrorDialog("语音识别失败：${e.message}")
        }
    }
