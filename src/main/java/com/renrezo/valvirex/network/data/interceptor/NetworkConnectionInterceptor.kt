/*
 * Lets an outgoing OkHttp request through only when the device has a Wi-Fi or cellular network;
 * otherwise it fails fast with NoConnectivityException. When a progress listener was given and the
 * request has a body, the request is rebuilt with that body wrapped in CountingRequestBody,
 * keeping the same HTTP method.
 */
package com.renrezo.valvirex.network.data.interceptor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.renrezo.valvirex.network.data.interceptor.exception.NoConnectivityException
import com.renrezo.valvirex.network.data.response.CountingRequestBody
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetworkConnectionInterceptor(
    private val mContext: Context,
    private val progressListener: CountingRequestBody.Listener?
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isConnected()) {
            throw NoConnectivityException()
        }
        // Requests without a body, such as a plain GET, skip the wrapping even when a listener is
        // set.
        if (progressListener != null && chain.request().body != null) {
            return chain.proceed(
                chain.request().newBuilder().method(
                    chain.request().method,
                    CountingRequestBody(
                        chain.request().body!!,
                        progressListener
                    )
                ).build()
            )
        }
        // Passes on an unchanged copy of the request.
        return chain.proceed(
            chain.request().newBuilder().build()
        )
    }

    private fun isConnected(): Boolean {
            val connectivityManager =
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: Network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            // Only these two transports count; a network reporting just Ethernet or another
            // transport is treated as offline.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                else -> false
            }
        }
    }
