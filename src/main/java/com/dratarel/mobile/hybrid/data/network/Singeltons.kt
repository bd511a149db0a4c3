/*
 * Builds and caches one Retrofit service per API on first access, each with its own OkHttpClient
 * whose interceptor stamps every request with identity, language and tracing headers. The lazies
 * use Kotlin's default synchronized mode, so concurrent first callers share a single instance. The
 * base URL is read once at that moment, so later changes to it do not reach a service that is
 * already built. Only the reactivation client gets a 30 second read timeout and the /api/eets/
 * prefix, and its relative v1/... paths resolve under that prefix.
 */
package com.dratarel.mobile.hybrid.data.network

import android.text.TextUtils
import com.dratarel.mobile.hybrid.AppSettings
import com.dratarel.mobile.hybrid.HalApplication
import com.dratarel.mobile.hybrid.threading.AppDispatchers
import kotlinx.coroutines.Dispatchers
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.UUID
import java.util.concurrent.TimeUnit

object Singeltons {
    val instance: Singeltons get() = this

    private val reactivationApiLazy = lazy {
        val okHttpClient = createOkHttpClient(HalApplication.getInstance(), 30)
        val url = HalApplication.getInstance().baseUrl + "/api/eets/"
        createRetrofit<ReactivationApiService>(okHttpClient, url)
    }

    private val flikApiLazy: Lazy<FlikApiService> = lazy {
        val okHttpClient = createOkHttpClient(HalApplication.getInstance())
        val url = HalApplication.getInstance().baseUrl + "/"
        createRetrofit<FlikApiService>(okHttpClient, url)
    }

    private val generalApiLazy = lazy {
        val okHttpClient = createOkHttpClient(HalApplication.getInstance())
        val url = HalApplication.getInstance().baseUrl + "/"
        createRetrofit<GeneralApiService>(okHttpClient, url)
    }

    private val openPayApiLazy = lazy {
        val okHttpClient = createOkHttpClient(HalApplication.getInstance())
        val url = HalApplication.getInstance().baseUrl + "/"
        createRetrofit<OpenPayApiService>(okHttpClient, url)
    }

    private val dispatchersLazy: Lazy<AppDispatchers> = lazy {
        AppDispatchers(Dispatchers.Default, Dispatchers.IO, Dispatchers.Main)
    }

    /**
     * Must be inline and reified so that T::class.java is known at the call site; Retrofit
     * requires the url to end with a slash, and every caller here supplies one.
     */
    inline fun <reified T> createRetrofit(okHttpClient: OkHttpClient, url: String): T {
        return Retrofit.Builder().baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(T::class.java)
    }

    fun createOkHttpClient(instance: HalApplication, timeoutInSeconds: Long? = null): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()
        // Connections are limited to modern cipher suites over TLS 1.2 only when the configured
        // authority starts with https, ignoring case; otherwise OkHttp's defaults apply.
        if (instance.settings.getString(AppSettings.PropertiesKeys.HTTP_AUTHORITY).startsWith("https", true)) {
            clientBuilder.connectionSpecs(
                listOf(
                    ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2).build()
                )
            )
        }

        // Without a timeout, OkHttp keeps its default read timeout of 10 seconds.
        if (timeoutInSeconds != null) {
            clientBuilder.readTimeout(timeoutInSeconds, TimeUnit.SECONDS)
        }

        clientBuilder
            .addInterceptor {
                // Settings, session cookie and configured value are read on each request, so
                // changes made after the client is built still apply; the request id is a random
                // UUID with its dashes removed, 32 hex characters cut to 24.
                val newRequest = it.request()
                    .newBuilder()
                    .addHeader("User-Agent", HalApplication.userAgentParam)
                    .addHeader("Accept-Language", instance.settings.languages.languageId)
                    .addHeader("X-systemId", instance.configuredValue)
                    .addHeader("Accept", "application/json;charset=UTF-8")
                    .addHeader(
                        "X-requestId",
                        UUID.randomUUID()
                            .toString()
                            .replace("-", "", ignoreCase = true)
                            .take(24)
                    )
                if (!TextUtils.isEmpty(instance.sessionCookie)) {
                    newRequest.addHeader(
                        "Cookie",
                        instance.sessionCookie
                    )
                }
                // Content-Type is added for POST only, so other methods such as the PUT in
                // ReactivationApiService get none from here.
                if (it.request().method == "POST")
                    newRequest.addHeader("Content-Type", "application/json;charset=utf-8")
                it.proceed(newRequest.build())
            }
        return clientBuilder.build()
    }

    val reactivationApiService: ReactivationApiService get() = reactivationApiLazy.value
    val flikApiService: FlikApiService get() = flikApiLazy.value
    val generalApiService: GeneralApiService get() = generalApiLazy.value
    val openPayApiService: OpenPayApiService get() = openPayApiLazy.value
    val dispatchers: AppDispatchers get() = dispatchersLazy.value
}
