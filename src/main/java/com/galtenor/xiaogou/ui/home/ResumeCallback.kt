/*
 * Completes a coroutine from a Retrofit callback, turning the call's success or failure into a
 * result on the given continuation.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.CancellableContinuation

import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response

    // mode 1：以非空响应体恢复；其他：以完整 Response 恢复
    class ResumeCallback(val continuation: CancellableContinuation<Any?>, val mode: Int)
        : com.google.android.gms.tasks.OnFailureListener, retrofit2.Callback<Any?> {

        override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
            when (mode) {
                1 -> {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body == null) {
                            // A successful but empty body fails with a message naming the
                            // interface method from the request's Invocation tag; without that
                            // tag, KotlinNullPointerException is thrown from onResponse itself.
                            val invocation = call.request().tag(Invocation::class.java)
                                ?: throw KotlinNullPointerException()
                            val method = invocation.method()
                            val message = "Response from " + method.declaringClass.name + "." + method.name +
                                " was null but response body type was declared as non-null"
                            continuation.resumeWith(Result.failure(KotlinNullPointerException(message)))
                        } else {
                            continuation.resumeWith(Result.success(body))
                        }
                    } else {
                        // Non-2xx responses fail with an HttpException that keeps the response.
                        continuation.resumeWith(Result.failure(HttpException(response)))
                    }
                }
                else -> continuation.resumeWith(Result.success(response))
            }
        }

        override fun onFailure(call: Call<Any?>, error: Throwable) {
            // Transport or conversion errors resume with the error unchanged.
            continuation.resumeWith(Result.failure(error))
        }

        /**
         * Unlike the Retrofit callbacks, this path checks isActive first, so a call after
         * cancellation or completion is ignored.
         */
        override fun onFailure(e: Exception) {
            if (continuation.isActive) continuation.resumeWith(Result.failure(e))
        }
    }
