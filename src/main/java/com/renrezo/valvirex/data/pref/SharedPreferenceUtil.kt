/*
 * Reads and writes string values in an encrypted preference file whose encryption key is managed
 * through MasterKey. Each call to getSharePreference builds the master key and preference object
 * again. The setters and the getter each call it twice, so every access repeats that setup.
 */
package com.renrezo.valvirex.data.pref

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object SharedPreferenceUtil {


    fun getSharePreference(context: Context): SharedPreferences? {
        try {
            val masterKey: MasterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            return EncryptedSharedPreferences.create(
                context,
                "RN_ENCRYPTED_STORAGE_SHARED_PREF",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            Log.e(
                "RNEncryptedStorage",
                "Failed to create encrypted shared preferences! Failing back to standard SharedPreferences",
                e
            )
            // This uses the same file name as the encrypted store, so on this path values are kept
            // as plain text in that file.
            return context.getSharedPreferences("RN_ENCRYPTED_STORAGE_SHARED_PREF", Context.MODE_PRIVATE)
        }
    }

    fun setString(context: Context, key: String, value: String?) {
        if (getSharePreference(context) == null)return
        // apply() updates memory at once and writes to disk in the background, returning without
        // waiting.
        getSharePreference(context)!!.edit().putString(key, value).apply()
    }

    fun setStringInstant(context: Context, key: String, value: String?) {
            if (getSharePreference(context) == null)return
            // commit() writes synchronously and blocks until the disk write finishes.
            getSharePreference(context)!!.edit().putString(key, value).commit()
    }
    fun getString(context: Context, key: String, defaultValue: String? = null): String? {
        if (getSharePreference(context) == null)return null
        return getSharePreference(context)!!.getString(key, defaultValue)
    }
}
