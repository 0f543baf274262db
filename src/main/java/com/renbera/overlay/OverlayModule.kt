/*
 * Lets React Native JavaScript check and request two Android grants: drawing over other apps and
 * the call screening role. It also stores a language choice and restarts the app. Each request
 * method saves its Promise in mPromise and starts a system activity with a code from
 * RequestCodeDefine. The listener registered in init matches that code in onActivityResult and
 * resolves the saved Promise with true or false. One field holds the pending Promise, so a second
 * request started before the first returns replaces it, and only the latest caller is answered.
 */
package com.renbera.overlay

import android.app.Activity
import android.app.role.RoleManager
import android.app.role.RoleManager.ROLE_CALL_SCREENING
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.renrezo.valvirex.common.RestartUtil
import com.renrezo.valvirex.data.pref.SharedPreferenceKey
import com.renrezo.valvirex.data.pref.SharedPreferenceUtil

class OverlayModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Promise of the most recent request call, kept until onActivityResult answers it.
     */
    private var mPromise: Promise? = null
    private var mReactContext: ReactApplicationContext = reactContext
    private val error = "Permission was not granted"

    /**
     * Looked up on first use and reused by every later requestCreateCallRole call.
     */
    private val roleManager by lazy {
        mReactContext.getSystemService(RoleManager::class.java)
    }

    @ReactMethod
    fun isCanDrawOverlay(promise: Promise) {
        // Reads the live grant on each call; nothing is cached.
        promise.resolve(Settings.canDrawOverlays(mReactContext))
    }

    @ReactMethod
    fun requestOverlayPermission(promise: Promise) {
        // Saved before the check so the result listener can answer it. When the permission is
        // already held, the Promise is resolved here and no activity is started.
        mPromise = promise
        if (!Settings.canDrawOverlays(mReactContext)) {
            // The package: URI opens the overlay settings page for this app alone.
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mReactContext.packageName)
            )
            mReactContext.startActivityForResult(
                intent,
                RequestCodeDefine.DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE, null
            )
        } else {
            promise.resolve(true)
        }
    }

    @ReactMethod
    fun haveCreateCallRole(promise: Promise) {
        // Resolves true only while the app holds the call screening role at the moment of the
        // call.
        promise.resolve(
            mReactContext
                .getSystemService(RoleManager::class.java)
                .isRoleHeld(ROLE_CALL_SCREENING)
        )
    }

    @ReactMethod
    fun requestCreateCallRole(promise: Promise) {
        mPromise = promise
        // The request is started even when the role is already held; the outcome comes back as
        // resultCode in the listener.
        val intent = roleManager!!.createRequestRoleIntent(ROLE_CALL_SCREENING)
        mReactContext.startActivityForResult(
            intent,
            RequestCodeDefine.REQUEST_ID_BECOME_CALL_SCREENER, null
        )
    }

    @ReactMethod
    fun restartLanguageFun(language: String) {
        // Saved before RestartUtil.reStart so the value is in place when the app comes back up; no
        // result is returned to JavaScript.
        SharedPreferenceUtil.setStringInstant(
            reactApplicationContext,
            SharedPreferenceKey.used_language,
            language
        )

        RestartUtil.reStart(reactApplicationContext)
    }


    private val activityEventListener: ActivityEventListener = object :
        BaseActivityEventListener() {
        override fun onActivityResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            super.onActivityResult(activity, requestCode, resultCode, data)
            // For the overlay request, resultCode is ignored and the permission is read again from
            // the activity's context.
            if (requestCode == RequestCodeDefine.DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE) {
                if (Settings.canDrawOverlays(activity?.applicationContext)) {
                    mPromise?.resolve(true)
                } else {
                    mPromise?.resolve(false)
                }
            } else if (requestCode == RequestCodeDefine.REQUEST_ID_BECOME_CALL_SCREENER) {
                // Only RESULT_OK counts as granted; a cancel or any other code resolves false.
                // Results with other request codes are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    mPromise?.resolve(true)
                } else {
                    mPromise?.resolve(false)
                }
            }
        }
    }

    init {
        // Added once per module instance so results for both request codes reach the listener
        // above.
        mReactContext.addActivityEventListener(activityEventListener)
    }

    /**
     * JavaScript finds the module in NativeModules under this name.
     */
    override fun getName(): String {
        return "OverlayModule"
    }

}
