/*
 * Builds the app's Retrofit instance for the cloud base URL (CloudConfig, read again for each request), backed by an OkHttp
 * client whose interceptors are added in a set order. The client gets default timeouts of 15, 20 and 20
 * seconds, which the mode-0 TimeoutRetryInterceptor then overrides per request by HTTP method.
 * Gson conversion sits between two other converters, and the call adapter list ends with one built
 * on the platform's callback executor.
 */
package app.network

import android.content.Context
import com.galtenor.xiaogou.data.auth.TokenStore
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

  @JvmStatic
  fun createRetrofit(context: Context): Retrofit {
    val loggingInterceptor = HttpLoggingInterceptor()
    loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

    val client = OkHttpClient.Builder()
      // Interceptors are added in this order: the context-based one (device id and bearer token),
      // then timeout adjustment, then retry, then logging with its level set to NONE.
      .addInterceptor(Interceptor { chain ->
        val token = TokenStore.readToken(context, "access_token")
        chain.proceed(chain.request().newBuilder()
          .url(CloudConfig.url(context, chain.request().url.toString()))
          .header("x-device-id", CloudConfig.deviceId(context))
          .apply { if (token.isNotBlank()) header("Authorization", "Bearer $token") }
          .build())
      })
      .addInterceptor(TimeoutRetryInterceptor(0))
      .addInterceptor(TimeoutRetryInterceptor(1))
      .addInterceptor(loggingInterceptor)
      .connectTimeout(15L, TimeUnit.SECONDS)
      .readTimeout(20L, TimeUnit.SECONDS)
      .writeTimeout(20L, TimeUnit.SECONDS)
      .build()

    // Retrofit.Builder checks that the base URL ends in a slash, puts its built-in converters
    // first, then the Gson factory, then the platform's, and appends the platform's call adapters.
    return Retrofit.Builder()
      .baseUrl(CloudConfig.url(context, "https://api.example/"))
      .client(client)
      .addConverterFactory(GsonConverterFactory.create(Gson()))
      .build()
  }
}
