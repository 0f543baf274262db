package com.renrezo.valvirex

/**
 * Constant key strings for call details: name, number, company, profile and spam blocking.
 */
object CallExtra {
    const val EXTRA_CALL_NAME = "call_name"
    const val EXTRA_CALL_NUMBER = "call_number"
    const val EXTRA_COMPANY = "call_company"
    const val EXTRA_PROFILE = "call_profile"
    const val EXTRA_SPAM_BLOCK = "spam_block"
}
