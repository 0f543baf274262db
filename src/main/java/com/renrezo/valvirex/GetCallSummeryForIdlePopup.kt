/*
 * Requests the call summary for the idle popup. It builds the cert header from the service's base
 * context, strips dashes from the server phone number, and passes both with the store id.
 */
package com.renrezo.valvirex

import com.renrezo.valvirex.network.data.response.ResponseGetSummery
import com.renrezo.valvirex.network.salesking.RetrofitDataUtil
import com.renrezo.valvirex.network.salesking.api.RetrofitSaveCallMemoApi
import retrofit2.Response

internal suspend fun getCallSummeryForIdlePopup(api: RetrofitSaveCallMemoApi, callingService: CallingService, storeId: String?
): Response<ResponseGetSummery> {
    val headerApiJwtCert = RetrofitDataUtil.createCertHeader(callingService.baseContext)
    val serverPhoneNumber = callingService.serverPhoneNumber.replace("-", "")

    // A null storeId fails here with NullPointerException, so no request is sent.
    return api.getCallSummery(headerApiJwtCert, storeId!!, serverPhoneNumber)
}
