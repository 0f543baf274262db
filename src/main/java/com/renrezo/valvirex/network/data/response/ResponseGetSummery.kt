/*
 * Describes the JSON shape of a summary reply so Gson can map it into Kotlin objects. An outer
 * wrapper holds one optional response object, which groups contact details, a lead with its
 * counts, and the latest memo, call and schedule entries. Every section is nullable, so callers
 * check each for absence before reading it.
 */
package com.renrezo.valvirex.network.data.response

import com.google.gson.annotations.SerializedName

/**
 * The payload sits under the "response" key, alongside whatever ResponseBasic contributes.
 */
data class ResponseGetSummery (
    @SerializedName("response") val response: Response?
) : ResponseBasic() {
    data class Response (
        @SerializedName("contact") val contact: Contact?,
        @SerializedName("lead") val lead: Lead?,
        @SerializedName("recentMemo") val recentMemo: RecentMemo?,
        @SerializedName("recentTel") val recentTel: RecentTel?,
        @SerializedName("recentSchedule") val recentSchedule: RecentSchedule?
    ) {
        data class Contact(
            @SerializedName("name") val name: String?,
            @SerializedName("phone") val phone: String,
            @SerializedName("email") val email: String?,
            @SerializedName("company") val company: String?,
            @SerializedName("department") val department: String?,
            @SerializedName("position") val position: String?,
            @SerializedName("profileImageUri") val profileImageUri: String?
        )

        /**
         * The three counts are Int, so a count absent from the JSON stays at Gson's default of 0.
         */
        data class Lead(
            @SerializedName("leadId") val leadId: String,
            @SerializedName("subject") val subject: String?,
            @SerializedName("phone") val phone: String?,

            @SerializedName("tagName") val tagName: String?,

            @SerializedName("callCount") val callCount: Int,
            @SerializedName("memoCount") val memoCount: Int,
            @SerializedName("recordCount") val recordCount: Int
        )

        data class RecentMemo(
            @SerializedName("historyId") val historyId: String,
            @SerializedName("type") val type: String?,
            @SerializedName("body") val body: String?
        )

        /**
         * The call start time is kept as the raw string from the JSON, with no date parsing here.
         */
        data class RecentTel(
            @SerializedName("historyId") val historyId: String,
            @SerializedName("type") val type: String?,
            @SerializedName("callStartDatetime") val callStartDatetime: String?
        )

        /**
         * Unlike the memo and call entries, a schedule entry carries no historyId.
         */
        data class RecentSchedule(
            @SerializedName("memo") val memo: String?,
            @SerializedName("startTime") val startTime: String?
        )
    }
}
