/*
 * Builds the app's Retrofit instance for one fixed base URL, backed by an OkHttp client whose
 * interceptors are added in a set order. The client gets default timeouts of 15, 20 and 20
 * seconds, which the mode-0 TimeoutRetryInterceptor then overrides per request by HTTP method.
 * Gson conversion sits between two other converters, and the call adapter list ends with one built
 * on the platform's callback executor.
 */
package app.network

import G.e_2
import android.content.Context
import com.google.gson.Gson
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.r_2
import okhttp3.x_2
import okhttp3.y_2
import retrofit2.I_2
import retrofit2.j_2
import retrofit2.n_2
import retrofit2.v_2

object RetrofitFactory {

  // One instance for each consecutive pair from 1 to 19
  @JvmField val LEVEL_1 = BillViewHolder(1, 2, 1 + 8)
  @JvmField val LEVEL_2 = BillViewHolder(2, 3, 2 + 8)
  @JvmField val LEVEL_3 = BillViewHolder(3, 4, 3 + 8)
  @JvmField val LEVEL_4 = BillViewHolder(4, 5, 4 + 8)
  @JvmField val LEVEL_5 = BillViewHolder(5, 6, 5 + 8)
  @JvmField val LEVEL_6 = BillViewHolder(6, 7, 6 + 8)
  @JvmField val LEVEL_7 = BillViewHolder(7, 8, 7 + 8)
  @JvmField val LEVEL_8 = BillViewHolder(8, 9, 8 + 8)
  @JvmField val LEVEL_9 = BillViewHolder(9, 10, 9 + 8)
  /**
   * From here the third argument switches from n plus 8 to n minus 10, so LEVEL_9 gets 17,
   * LEVEL_10 gets 0 and LEVEL_18 gets 8.
   */
  @JvmField val LEVEL_10 = BillViewHolder(10, 11, 10 - 10)
  @JvmField val LEVEL_11 = BillViewHolder(11, 12, 11 - 10)
  @JvmField val LEVEL_12 = BillViewHolder(12, 13, 12 - 10)
  @JvmField val LEVEL_13 = BillViewHolder(13, 14, 13 - 10)
  @JvmField val LEVEL_14 = BillViewHolder(14, 15, 14 - 10)
  @JvmField val LEVEL_15 = BillViewHolder(15, 16, 15 - 10)
  @JvmField val LEVEL_16 = BillViewHolder(16, 17, 16 - 10)
  @JvmField val LEVEL_17 = BillViewHolder(17, 18, 17 - 10)
  @JvmField val LEVEL_18 = BillViewHolder(18, 19, 18 - 10)

  @JvmStatic
  fun createRetrofit(context: Context): e_2 {
    val loggingInterceptor = Z2.b_2()
    loggingInterceptor.c = HttpLoggingInterceptor.Level.NONE

    val clientBuilder = x_2().apply {
      // Interceptors are added in this order: the context-based one, then timeout adjustment, then
      // retry, then logging with its level set to NONE.
      c.add(R2.a_2(context))
      c.add(TimeoutRetryInterceptor(0))
      c.add(TimeoutRetryInterceptor(1))
      c.add(loggingInterceptor)
      r = P2.b_2.b("timeout", 15L, TimeUnit.SECONDS)
      s = P2.b_2.b("timeout", 20L, TimeUnit.SECONDS)
      t = P2.b_2.b("timeout", 20L, TimeUnit.SECONDS)
    }
    val client = y_2(clientBuilder)

    val platform = I_2.b
    val converterFactories = ArrayList<Any>()
    val callAdapterFactories = ArrayList<retrofit2.d_2>()
    val urlBuilder = r_2()
    urlBuilder.c(null, "https://api.example/")
    val baseUrl = urlBuilder.a()
    val pathSegments = baseUrl.f
    // The base URL has to end in a slash
    if ("" != pathSegments[pathSegments.size - 1]) {
      throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
    }
    val gson = Gson()
    converterFactories.add(a3.a_2(gson))

    val callbackExecutor = platform.a()
    // Adapter factories copy the caller list, which is empty here, and then append j_2.a and the
    // factory that wraps the platform's callback executor.
    val adapterFactories = ArrayList<retrofit2.d_2>(callAdapterFactories)
    val defaultCallAdapterFactory = n_2(callbackExecutor)
    adapterFactories.addAll(Arrays.asList<retrofit2.d_2>(j_2.a, defaultCallAdapterFactory))

    // Converters go in a fixed order: the built-in set with its a flag true, then the Gson
    // factory, then v_2.a. The capacity leaves room for the two extras.
    val converters = ArrayList<Any>(converterFactories.size + 2)
    val builtIns = retrofit2.b_2()
    builtIns.a = true
    converters.add(builtIns)
    converters.addAll(converterFactories)
    converters.addAll(Collections.singletonList(v_2.a))
    return e_2(client, baseUrl, Collections.unmodifiableList(converters), Collections.unmodifiableList(adapterFactories))
  }
}
