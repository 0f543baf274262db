package com.renrezo.valvirex.network.data.response

import com.google.gson.annotations.SerializedName

data class ResponseGetSaveCallMemo(
    @SerializedName("response")
    val response: Response
) : ResponseBasic() {
    /**
     * The property contact holds the JSON field telHistoryId, because Gson matches on the
     * annotation rather than the property name.
     */
    data class Response(
        @SerializedName("telHistoryId")
        val contact: Int,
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
