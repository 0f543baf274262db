/*
 * Hands out RetrofitSaveCallMemoApi proxies, each backed by a client newly built by
 * RetrofitClient.
 */
package com.renrezo.valvirex.network.salesking

import android.content.Context
import com.renrezo.valvirex.network.data.response.CountingRequestBody
import com.renrezo.valvirex.network.salesking.api.RetrofitSaveCallMemoApi

class RetrofitManager() {
    /**
     * Only this one sends a multipart content-type header and forwards the progress listener.
     */
    fun getRetrofitSaveCallMemoApi(context: Context, progressListener: CountingRequestBody.Listener?):
            RetrofitSaveCallMemoApi {
        return RetrofitClient().getInstance(context, progressListener, true).create(RetrofitSaveCallMemoApi::class.java)
    }

    /**
     * This and postLeadHistoryTel build identical JSON clients with no listener and differ only by
     * name.
     */
    fun getCallSummeryApi(context: Context): RetrofitSaveCallMemoApi {
        return RetrofitClient().getInstance(context, null, false).create(RetrofitSaveCallMemoApi::class.java)
    }

    fun postLeadHistoryTel(context: Context):  RetrofitSaveCallMemoApi {
        return RetrofitClient().getInstance(context, null, false).create(RetrofitSaveCallMemoApi::class.java)
    }
}
