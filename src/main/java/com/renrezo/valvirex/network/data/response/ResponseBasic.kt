package com.renrezo.valvirex.network.data.response

import com.google.gson.annotations.SerializedName

/**
 * The part every reply carries beside its "response": whether the call succeeded, and why not.
 * Gson fills these by reflection, also when it parses an error body.
 */
open class ResponseBasic {
    @SerializedName("success")
    var success: Boolean = false
        private set

    @SerializedName("error")
    var error: ResponseError? = null
        private set
}
