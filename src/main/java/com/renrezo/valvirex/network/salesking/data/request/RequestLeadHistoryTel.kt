/*
 * Immutable value holding one call record: phone number, start time and missed flag.
 */
package com.renrezo.valvirex.network.salesking.data.request

/**
 * Start time stays a plain string, and no format is checked here.
 */
data class RequestLeadHistoryTel(
    val receivePhone: String,
    val callStartDatetime: String,
    val missedCall: Boolean
)
