/*
 * Wraps a Context rebuilt so that its resources resolve strings and formats in one chosen locale.
 */
package com.renrezo.valvirex.common

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

class ContextUtils(base: Context) : ContextWrapper(base) {
    companion object {
        fun updateLocale(context: Context, localeToSwitchTo: Locale): ContextUtils {
            val configuration: Configuration = context.getResources().getConfiguration()
            val localeList = LocaleList(localeToSwitchTo)
            // This also changes the process-wide default, so Locale.getDefault() elsewhere reports
            // this locale afterwards.
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
            val localizedContext = context.createConfigurationContext(configuration)!!
            return ContextUtils(localizedContext)
        }
    }
}
