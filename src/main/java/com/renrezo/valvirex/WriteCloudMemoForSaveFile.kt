/*
 * Uploads a call memo for a store as multipart parts, passing each part through unchanged after
 * adding a certificate header built from the service's base context.
 */
package com.renrezo.valvirex

import com.renrezo.valvirex.network.data.response.ResponseGetSaveCallMemo
import com.renrezo.valvirex.network.salesking.RetrofitDataUtil
import com.renrezo.valvirex.network.salesking.api.RetrofitSaveCallMemoApi
import okhttp3.MultipartBody
import retrofit2.Response

internal suspend fun writeCloudMemoForSaveFile(
    api: RetrofitSaveCallMemoApi,
    callingService: CallingService,
    storeId: String?,
    formServerPhone: MultipartBody.Part,
    formDurationSecond: MultipartBody.Part,
    formCallStartDatetime: MultipartBody.Part,
    formMemo: MultipartBody.Part,
    formRecordLocalFileFullPath: MultipartBody.Part,
    formScheduleZonedDateTime: MultipartBody.Part,
    formIsSpam: MultipartBody.Part,
    formMultipartFile: MultipartBody.Part?
): Response<ResponseGetSaveCallMemo> {
    val headerApiJwtCert = RetrofitDataUtil.createCertHeader(callingService.baseContext)

    // The parts go in the same order as the parameters; only the file part may be null, and a null
    // storeId throws NullPointerException before the request is made.
    return api.writeCloudMemo(
        headerApiJwtCert,
        storeId!!,
        formServerPhone,
        formDurationSecond,
        formCallStartDatetime,
        formMemo,
        formRecordLocalFileFullPath,
        formScheduleZonedDateTime,
        formIsSpam,
        formMultipartFile,
    )
}
