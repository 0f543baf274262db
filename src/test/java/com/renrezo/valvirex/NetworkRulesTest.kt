/*
 * Tests the request layer against the stub backend. call runs a suspend Retrofit call through
 * safeApiCall, and the tests compare the ResultAPI returned. They also check the headers
 * RetrofitDataUtil builds from the login, what reaches backend.requests, the progress a
 * CountingRequestBody listener sees, and where SharedPreferenceUtil writes.
 */
package com.renrezo.valvirex

import com.renrezo.valvirex.data.pref.SharedPreferenceUtil
import com.renrezo.valvirex.network.data.response.CountingRequestBody
import com.renrezo.valvirex.network.data.response.ResponseBasic
import com.renrezo.valvirex.network.salesking.RetrofitDataUtil
import com.renrezo.valvirex.network.salesking.RetrofitManager
import com.renrezo.valvirex.network.salesking.api.RetrofitSaveCallMemoApi
import com.renrezo.valvirex.network.salesking.data.FormDataUtil
import com.renrezo.valvirex.network.salesking.data.ResultAPI
import com.renrezo.valvirex.network.salesking.data.safeApiCall
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

/** The rules every request rests on: headers, connectivity, upload progress, replies and the store. */
class NetworkRulesTest : PhoneTest() {
    private val json = "application/json".toMediaType()

    /**
     * runBlocking makes each call synchronous, so its result can be asserted directly.
     */
    private fun <T : Any> call(block: suspend () -> Response<T>) = runBlocking { safeApiCall(block, app) }

    @Test
    fun safeApiCallTurnsRepliesIntoResults() {
        val api = RetrofitManager().getCallSummeryApi(app)
        val spam = call { api.getIsSpam(RetrofitDataUtil.createCertHeader(app), "store-1", "16505550100") }
        assertEquals(false, (spam as ResultAPI.Success).data.response.spam)
        // With the token removed, the same request yields an AUTH_REQUIRED error with a login
        // message.
        phone.login(token = null)
        assertEquals(ResultAPI.Error("Please log in again", "AUTH_REQUIRED"),
            call { api.getIsSpam(RetrofitDataUtil.createCertHeader(app), "store-1", "16505550100") })
        val failedBody = """{"success":false,"error":{"errorCode":"E1","errorMessage":"Busy"}}"""
        // A 2xx reply whose body says success false becomes an Error carrying the body's own
        // message and code.
        assertEquals(ResultAPI.Error("Busy", "E1"), call { Response.success(com.google.gson.Gson().fromJson(failedBody, ResponseBasic::class.java)) })
        // A default ResponseBasic has success false and no error, which gives the unreadable-reply
        // message with an empty code.
        assertEquals(ResultAPI.Error("The server's reply could not be read", ""), call { Response.success(ResponseBasic()) })
        // A 502 with a body that is not JSON still gives an Error with an empty code and a
        // non-empty message.
        val notJson = call<ResponseBasic> { Response.error(502, "Bad gateway".toResponseBody(json)) }
        assertEquals("", (notJson as ResultAPI.Error).errorCode)
        assertTrue(notJson.exception.isNotEmpty())
        // A thrown exception becomes an Error with that exception's message.
        assertEquals(ResultAPI.Error("boom", ""), call<ResponseBasic> { throw IllegalStateException("boom") })
    }

    @Test
    fun headersCarryTheLogin() {
        assertEquals(mapOf("access-token" to "token-1", "user_id" to "user-1"), RetrofitDataUtil.createCertHeader(app))
        // A missing token and an empty user id give empty strings; the keys stay present.
        phone.login(token = null, userId = "")
        assertEquals(mapOf("access-token" to "", "user_id" to ""), RetrofitDataUtil.createCertHeader(app))
    }

    @Test
    fun noWifiOrCellularSendsNothing() {
        phone.wifi(false)
        val api = RetrofitManager().postLeadHistoryTel(app)
        val result = call { api.postLeadsHistoryTel(RetrofitDataUtil.createCertHeader(app), "store-1",
            RetrofitSaveCallMemoApi.createLeadHistoryTel("16505550100", "2026-01-01T10:00:00Z", true)) }
        // The error text is the string "null", and no request reaches the backend.
        assertEquals("null", (result as ResultAPI.Error).exception)
        assertTrue(backend.requests.isEmpty())
    }

    @Test
    fun uploadProgressOnlyForBodies() {
        val progress = mutableListOf<Pair<Long, Long>>()
        val api = RetrofitManager().getRetrofitSaveCallMemoApi(app, object : CountingRequestBody.Listener {
            override fun onRequestProgress(bytesWritten: Long, contentLength: Long) { progress.add(bytesWritten to contentLength) }
        })
        // A GET has no body, so no progress is reported.
        call { api.getCallSummery(RetrofitDataUtil.createCertHeader(app), "store-1", "16505550100") }
        assertTrue(progress.isEmpty())
        val part = { key: String, value: Any? -> FormDataUtil.getBody(key, value) }
        // The null last argument sends no file part, so progress covers only the text parts.
        call { api.writeCloudMemo(RetrofitDataUtil.createCertHeader(app), "store-1", part("receivePhone", "16505550100"),
            part("durationSecond", 3L), part("callStartDatetime", "2026-01-01T10:00:00Z"), part("memo", "hi"),
            part("mobileStoragePath", ""), part("scheduleStartDateTime", ""), part("spam", false), null) }
        assertTrue(progress.isNotEmpty())
        // The last report has bytes written equal to the content length, so the whole multipart
        // body was counted.
        assertEquals(progress.last().second, progress.last().first)
        assertEquals("hi", backend.store("store-1").calls.single().memo)
    }

    @Test
    fun preferencesFallBackToPlainStore() {
        // The value is read back from the plain shared-preferences file named
        // RN_ENCRYPTED_STORAGE_SHARED_PREF.
        SharedPreferenceUtil.setStringInstant(app, "used_language", "ko")
        assertEquals("ko", app.getSharedPreferences("RN_ENCRYPTED_STORAGE_SHARED_PREF", 0).getString("used_language", null))
    }
}
