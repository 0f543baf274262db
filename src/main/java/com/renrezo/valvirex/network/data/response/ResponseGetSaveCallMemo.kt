/*
 * Gson model for a call-memo save reply nested under "response". It carries telephone and memo
 * history IDs, plus a record whose upload status comes as both a code and its text.
 */
package com.renrezo.valvirex.network.data.response

import com.google.gson.annotations.SerializedName

data class ResponseGetSaveCallMemo(
    @SerializedName("response")
    val response: Response
) : ResponseBasic() {
    data class Response(
        @SerializedName("telHistoryId")
        val telHistoryId: Int,
        @SerializedName("memoHistoryId")
        val memoHistoryId:Int,
        @SerializedName("record")
        val record: Record
    ) {
        data class Record(
            @SerializedName("fileUploadStatus")
            val fileUploadStatus: Int,
            @SerializedName("fileUploadStatusText")
            val fileUploadStatusText: String
        )
    }
}
