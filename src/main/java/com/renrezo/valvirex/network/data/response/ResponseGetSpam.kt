/*
 * Gson model for a spam check reply, holding one spam flag under "response".
 */
package com.renrezo.valvirex.network.data.response

import com.google.gson.annotations.SerializedName

data class ResponseGetSpam(
    @SerializedName("response")
    val response: Response
) : ResponseBasic() {
    data class Response(
        @SerializedName("spam")
        val spam: Boolean
    )
}
