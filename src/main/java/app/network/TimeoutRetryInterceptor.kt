/*
 * Adjusts per-call timeouts or retries failed reads, depending on the mode given at construction;
 * RetrofitFactory installs one instance of each mode.
 */
package app.network

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/** OkHttp interceptor that adjusts timeout and retry behavior per-request. */
class TimeoutRetryInterceptor(
  val mode: Int,
) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response = when (mode) {
    // GET/HEAD get a 15s read timeout, other methods 30s read and write timeouts
    0 -> {
      val originalRequest = chain.request()
      val updatedChain = if (originalRequest.method == "GET" || originalRequest.method == "HEAD") {
        chain.withReadTimeout(15, TimeUnit.SECONDS)
      } else {
        // withWriteTimeout throws "Timeouts can't be adjusted in a network interceptor" when the
        // chain already has an exchange.
        chain.withReadTimeout(30, TimeUnit.SECONDS).withWriteTimeout(30, TimeUnit.SECONDS)
      }
      updatedChain.proceed(originalRequest)
    }
    // Retry on failure: GET/HEAD are retried once after 500ms
    else -> {
      val request = chain.request()
      if (request.method == "GET" || request.method == "HEAD") {
        try {
          chain.proceed(request)
        } catch (e: IOException) {
          // The RetryMarker tag marks a request as already retried, so each GET or HEAD is
          // retried at most once. A second IOException reaches the caller, and other methods are
          // never retried.
          if (request.tag(RetryMarker::class.java) == null) {
            Thread.sleep(500)
            chain.proceed(request.newBuilder().tag(RetryMarker::class.java, RetryMarker).build())
          } else {
            throw e
          }
        }
      } else {
        chain.proceed(request)
      }
    }
  }

  private object RetryMarker
}
