/*
 * Requests the call summary for a store and the service's server phone number, sending a
 * certificate header built from the service's base context.
 */
package com.renrezo.valvirex

import com.renrezo.valvirex.network.data.response.ResponseGetSummery
import com.renrezo.valvirex.network.salesking.RetrofitDataUtil
import com.renrezo.valvirex.network.salesking.api.RetrofitSaveCallMemoApi
import retrofit2.Response

internal suspend fun getCallSummeryForFirstPopup(api: RetrofitSaveCallMemoApi, callingService: CallingService, storeId: String?
): Response<ResponseGetSummery> {
    val headerApiJwtCert = RetrofitDataUtil.createCertHeader(callingService.baseContext)
    val serverPhoneNumber = callingService.serverPhoneNumber.replace("-", "")

    // A null storeId throws NullPointerException here, after the header has already been built.
    return api.getCallSummery(headerApiJwtCert, storeId!!, serverPhoneNumber)
}
