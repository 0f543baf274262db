/*
 * Posts a lead history phone record for a store: the server phone number without dashes, the
 * current time and a true flag, with a certificate header from the service's context.
 */
package com.renrezo.valvirex

import com.renrezo.valvirex.network.data.response.ResponseBasic
import com.renrezo.valvirex.network.salesking.RetrofitDataUtil
import com.renrezo.valvirex.network.salesking.api.RetrofitSaveCallMemoApi
import java.time.ZonedDateTime
import retrofit2.Response

internal suspend fun postLeadsHistoryTelForStartCommand(api: RetrofitSaveCallMemoApi, callingService: CallingService, storeId: String?
): Response<ResponseBasic> {
    val headerApiJwtCert = RetrofitDataUtil.createCertHeader(callingService.baseContext)
    val checkedStoreId = storeId!!
    val serverPhoneNumber = callingService.serverPhoneNumber.replace("-", "")
    // ISO-8601 text with the offset and zone ID, taken at the moment the call is made.
    val zonedCallTime = ZonedDateTime.now().toString()

    val formLeadHistoryTel = RetrofitSaveCallMemoApi.createLeadHistoryTel(serverPhoneNumber, zonedCallTime, true)

    return api.postLeadsHistoryTel(headerApiJwtCert, checkedStoreId, formLeadHistoryTel)
}
