/*
 * Gson model for an error code and message; both stay null when absent from the JSON.
 */
package com.renrezo.valvirex.network.data.response

import com.google.gson.annotations.SerializedName

open class ResponseError {
    @SerializedName("errorCode")
    var errorCode: String? = null
        private set

    @SerializedName("errorMessage")
    var errorMessage: String? = null
        private set
}
