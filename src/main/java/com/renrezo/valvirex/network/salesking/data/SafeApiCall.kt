/*
 * Runs a Retrofit call and turns the reply into ResultAPI. Success and error details come from a
 * ResponseBasic body on 2xx replies and from the JSON error body otherwise.
 */
package com.renrezo.valvirex.network.salesking.data

import android.content.Context
import com.google.gson.Gson
import com.renrezo.valvirex.R
import com.renrezo.valvirex.network.data.response.ResponseBasic
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/**
 * Never throws, except to pass on its coroutine's cancellation: any other Throwable from the call
 * or parsing becomes Error with an empty code.
 */
suspend fun <T : Any> safeApiCall(
    call: suspend () -> Response<T>,
    mContext: Context
): ResultAPI<T> {
    return try {
        val response = call()

        var errorMessage: String = mContext.getString(R.string.error_data)
        var errorCode = ""
        var isSuccess = false

        // Only a ResponseBasic body can set isSuccess, so a 2xx reply of any other type still
        // becomes Error with the default message. For example, a 200 body with success false and
        // error holding errorMessage "Denied" and errorCode "E1" yields Error("Denied", "E1").
        if (response.body() != null && response.body() is ResponseBasic) {
            isSuccess = (response.body() as ResponseBasic).success
            (response.body() as ResponseBasic).error?.let { error ->
                error.errorMessage?.let { errorMsg ->
                    errorMessage = errorMsg
                    errorCode = error.errorCode ?: ""
                }
            }
        }
        if (response.isSuccessful && response.body() != null) {
            if (isSuccess) {
                ResultAPI.Success(response.body()!!)
            } else {
                ResultAPI.Error(errorMessage, errorCode)
            }
        } else {
            // Also reached for a 2xx reply with no body: errorBody is then null, so the defaults
            // are returned. A non-JSON error body makes Gson throw, which the catch turns into
            // Error.
            response.errorBody()?.let { errorBody ->
                val errorContent = errorBody.string()
                val gson = Gson()
                val basicResponse = gson.fromJson(errorContent, ResponseBasic::class.java)
                basicResponse.error?.let { error ->
                    error.errorMessage?.let { errorMsg ->
                        errorMessage = errorMsg
                        errorCode = error.errorCode ?: ""
                    }
                }
            }
            ResultAPI.Error(errorMessage, errorCode)
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancellation of the calling coroutine still propagates.
        throw e
    } catch (e: Throwable) {
        ResultAPI.Error(e.message.toString(), "")
    }
}
