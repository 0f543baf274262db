/*
 * Declares the Retrofit endpoints for one store's leads: a multipart upload of a call memo with an
 * optional audio file, summary and spam lookups by phone, and a JSON post of a call record. Every
 * method takes the auth header map and a storeId path value and returns a Response, so non-2xx
 * replies arrive as responses rather than exceptions. The companion builds the JSON body for
 * postLeadsHistoryTel.
 */
package com.renrezo.valvirex.network.salesking.api

import com.google.gson.Gson
import com.renrezo.valvirex.network.data.response.ResponseBasic
import com.renrezo.valvirex.network.data.response.ResponseGetSaveCallMemo
import com.renrezo.valvirex.network.data.response.ResponseGetSpam
import com.renrezo.valvirex.network.data.response.ResponseGetSummery
import com.renrezo.valvirex.network.salesking.data.request.RequestLeadHistoryTel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface RetrofitSaveCallMemoApi {
    /**
     * Paths begin with a slash, so Retrofit resolves them against the host root of the base URL
     * and drops any path the base URL has. A null receivePhone or multipartFile part is left out
     * of the form, while a null storeId makes Retrofit throw when it builds the request.
     */
    @Multipart
    @POST("/api/v1/stores/{storeId}/leads/histories/tel-record-memo")
    suspend fun writeCloudMemo(
        @HeaderMap certHeaders: Map<String, String>,
        @Path("storeId") storeId: String?,
        @Part receivePhone: MultipartBody.Part?,
        @Part durationSecond: MultipartBody.Part,
        @Part callStartDatetime: MultipartBody.Part,
        @Part memo: MultipartBody.Part,
        @Part recordLocalFileFullPath: MultipartBody.Part,
        @Part scheduleStartDateTime: MultipartBody.Part,
        @Part isSpam: MultipartBody.Part,
        @Part multipartFile: MultipartBody.Part?,
    ) : Response<ResponseGetSaveCallMemo>

    @GET("/api/v1/stores/{storeId}/leads/summary")
    suspend fun getCallSummery(
        @HeaderMap certHeaders: Map<String, String>,
        @Path("storeId") storeId: String?,
        @Query("phone") phone: String
    ): Response<ResponseGetSummery>

    @GET("/api/v1/stores/{storeId}/leads/spam")
    suspend fun getIsSpam(
        @HeaderMap certHeaders: Map<String, String>,
        @Path("storeId") storeId: String?,
        @Query("phone") phone: String
    ): Response<ResponseGetSpam>

    @POST("/api/v1/stores/{storeId}/leads/histories/tel")
    suspend fun postLeadsHistoryTel(
        @HeaderMap certHeaders: Map<String, String>,
        @Path("storeId") storeId: String?,
        @Body leadHistoryTel: RequestBody
    ) : Response<ResponseBasic>

    companion object {
         // Serializes the three values through RequestLeadHistoryTel with a new Gson on each call
         // and tags the body as UTF-8 JSON.
         fun createLeadHistoryTel(receivePhone: String,
                                  callStartDatetime: String,
                                  missedCall: Boolean): RequestBody {
            val leadHistoryTel = RequestLeadHistoryTel(
                receivePhone,
                callStartDatetime,
                missedCall
            )
            val json = Gson().toJson(leadHistoryTel)
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            return json.toRequestBody(mediaType)
        }
    }
}
