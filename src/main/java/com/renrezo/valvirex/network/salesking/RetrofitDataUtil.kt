/*
 * Reads the stored token and user id from shared preferences into a header map that callers pass
 * to the API methods' HeaderMap parameter.
 */
package com.renrezo.valvirex.network.salesking

import android.content.Context
import com.renrezo.valvirex.data.pref.SharedPreferenceKey
import com.renrezo.valvirex.data.pref.SharedPreferenceUtil
import com.orhanobut.logger.Logger

object RetrofitDataUtil {
    // Builds the auth headers from the stored token and user id
    fun createCertHeader(context: Context): Map<String, String> {
        // A missing preference becomes an empty string, so both keys are always present.
        val jwtToken = SharedPreferenceUtil.getString(context, SharedPreferenceKey.token) ?: ""
        val userId = SharedPreferenceUtil.getString(context, SharedPreferenceKey.user_id) ?: ""
        val certHeader: MutableMap<String, String> = HashMap()
        certHeader["access-token"] = jwtToken
        certHeader["user_id"] = userId
        // The token is filtered out, so only user_id reaches the log.
        Logger.d("certHeader : ${certHeader.filterKeys { it != "access-token" }}")
        return certHeader
    }
}
