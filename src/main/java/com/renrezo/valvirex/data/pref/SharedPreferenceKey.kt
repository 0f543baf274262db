/*
 * Key names used with SharedPreferenceUtil for stored user and session values.
 */
package com.renrezo.valvirex.data.pref

object SharedPreferenceKey {
    const val user_id = "user_id"
    const val token = "token"
    const val store_id = "store_id"
    const val used_language ="used_language"
}
