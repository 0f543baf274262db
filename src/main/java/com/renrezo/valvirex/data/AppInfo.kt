/*
 * App identity constants; timezone is the device zone ID, captured on first access.
 */
package com.renrezo.valvirex.data

import java.util.TimeZone

object AppInfo {
    val timezone = TimeZone.getDefault().id
    const val appVersion = "1.0.12005"
    const val key = "YOUR_API_KEY"
    const val platform = "ANDROID"
}
