/*
 * Builds a Retrofit instance whose OkHttp client adds app, locale, platform, timezone and device
 * headers to every request, then passes each request through a network interceptor that is given
 * the caller's progress listener. getInstance creates a fresh client and Retrofit on each call, so
 * nothing here shares a connection pool or cache between callers. The isFormData flag only changes
 * the content-type header value.
 */
package com.renrezo.valvirex.network.salesking

import android.content.Context
import android.provider.Settings
import com.google.gson.GsonBuilder
import com.renrezo.valvirex.data.AppInfo
import com.renrezo.valvirex.data.LanguageService
import com.renrezo.valvirex.network.BASE_URL
import com.renrezo.valvirex.network.data.interceptor.NetworkConnectionInterceptor
import com.renrezo.valvirex.network.data.response.CountingRequestBody
import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {

    fun getInstance(context: Context, progressListener: CountingRequestBody.Listener?, isFormData: Boolean = false): Retrofit {
        // Runs once per request, so LanguageService.defaultLan and the ANDROID_ID lookup are
        // repeated every time. addHeader appends rather than replaces, so a request that already
        // carries one of these names ends up with two values.
        val headerInterceptor = Interceptor { chain ->

            val requestBuild: Request.Builder = chain.request().newBuilder()
                .addHeader("accept", "application/json")
                .addHeader("content-type", if (isFormData) "multipart/form-data" else "application/json")
                .addHeader("Key", AppInfo.key)
            requestBuild.addHeader("app-version", AppInfo.appVersion)
            requestBuild.addHeader("locale", LanguageService.defaultLan(context))
                .addHeader("platform", AppInfo.platform)
                .addHeader("timezone", AppInfo.timezone)
            val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            requestBuild.addHeader("uuid", androidId)
            chain.proceed(requestBuild.build())
        }

        // Built but not attached to the client
        val loggingInterceptor = HttpLoggingInterceptor { message ->
            try {
                // Parsing only tests the format: a JSON object is pretty printed, while anything
                // else, including a JSON array such as [1,2], throws and is logged as plain text.
                JSONObject(message)
                Logger.t(OKHTTP_TAG).json(message)
            } catch (e: JSONException) {
                Logger.t(OKHTTP_TAG).i(message)
            }
        }.setLevel(HttpLoggingInterceptor.Level.BODY)

        val networkInterceptor = NetworkConnectionInterceptor(context,progressListener)

        // Lenient Gson accepts loosely formed JSON in responses. All three timeouts are five
        // minutes. The network interceptor runs after the header interceptor, so it sees the added
        // headers.
        return Retrofit.Builder()
            // The "api.url" system property points the client at another server, such as a local one.
            .baseUrl(System.getProperty("api.url", BASE_URL))
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES)
                    .addInterceptor(headerInterceptor)
                    .addNetworkInterceptor(networkInterceptor)
                    .build()
            )
            .build()
    }

    companion object {
        private const val OKHTTP_TAG = "OKHTTP"
    }
}
