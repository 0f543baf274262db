/*
 * Picks the language code the app should use. It takes the value saved under used_language in
 * preferences, or else the device's current default locale language, such as "en".
 */
package com.renrezo.valvirex.data

import android.content.Context
import com.renrezo.valvirex.data.pref.SharedPreferenceKey
import com.renrezo.valvirex.data.pref.SharedPreferenceUtil
import java.util.Locale

object LanguageService {
    fun defaultLan(context: Context): String {
        var lan= SharedPreferenceUtil.getString(context, SharedPreferenceKey.used_language)
        if(lan==null){
            lan = Locale.getDefault().language
        }
        return lan
    }
}
