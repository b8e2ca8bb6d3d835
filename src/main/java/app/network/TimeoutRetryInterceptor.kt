/*
 * Adjusts per-call timeouts or retries failed reads, depending on the mode given at construction;
 * RetrofitFactory installs one instance of each mode.
 */
package app.network

import R2.g
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.F
import okhttp3.t_2

/** OkHttp interceptor that adjusts timeout and retry behavior per-request. */
class TimeoutRetryInterceptor(
  val mode: Int,
) : t_2 {

  override fun a(chain: g): F = when (mode) {
    // GET/HEAD get a 15s read timeout, other methods 30s read and write timeouts
    0 -> {
      val originalRequest = chain.e
      val updatedChain = if (originalRequest.b == "GET" || originalRequest.b == "HEAD") {
        chain.c(15, TimeUnit.SECONDS)
      } else {
        val readTimeoutChain = chain.c(30, TimeUnit.SECONDS)
        // Throws instead of setting the write timeout when the chain's d is set, which matches the
        // message.
        if (readTimeoutChain.d != null) {
          throw IllegalStateException("Timeouts can't be adjusted in a network interceptor")
        }
        g.a(readTimeoutChain, 0, null, null, 0, P2.b_2.b("writeTimeout", 30, TimeUnit.SECONDS), 31)
      }
      updatedChain.b(originalRequest)
    }
    // Retry on failure: GET/HEAD are retried once after 500ms
    else -> {
      val request = chain.e
      if (request.b == "GET" || request.b == "HEAD") {
        try {
          chain.b(request)
        } catch (e: IOException) {
          // The AddRecurringSheet tag marks a request as already retried, so each GET or HEAD is
          // retried at most once. A second IOException reaches the caller, and other methods are
          // never retried.
          if (AddRecurringSheet::class.java.cast(request.e[AddRecurringSheet::class.java]) == null) {
            Thread.sleep(500)
            val retryBuilder = request.b()
            retryBuilder.n(AddRecurringSheet::class.java, AddRecurringSheet.RETRY_MARKER)
            chain.b(retryBuilder.a())
          } else {
            throw e
          }
        }
      } else {
        chain.b(request)
      }
    }
  }
}
