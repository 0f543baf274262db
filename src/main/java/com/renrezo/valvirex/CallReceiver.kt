/*
 * On each phone state broadcast, registers one call state listener. That listener starts
 * CallingService in the foreground when a call goes off hook or back to idle. API 31 and newer use
 * a TelephonyCallback on the main executor; older versions use the deprecated PhoneStateListener.
 * In both cases the previous listener is removed first. The companion object keeps the listener,
 * the last seen state and the service intent across broadcasts, so every receiver instance shares
 * them. Nothing is registered without READ_PHONE_STATE, and the service starts only when a token
 * is stored and the app holds the call screening role.
 */
package com.renrezo.valvirex

import android.Manifest.permission.READ_PHONE_STATE
import android.app.role.RoleManager
import android.app.role.RoleManager.ROLE_CALL_SCREENING
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renrezo.valvirex.Actions.IDLE_CALL
import com.renrezo.valvirex.Actions.OFFHOOK_CALL
import com.renrezo.valvirex.data.pref.SharedPreferenceKey
import com.renrezo.valvirex.data.pref.SharedPreferenceUtil
import pub.devrel.easypermissions.EasyPermissions

class CallReceiver : BroadcastReceiver() {


    companion object {
        /**
         * Only the listener that matches the device's API level is ever assigned. It is kept here
         * so the next broadcast can remove it before registering a new one.
         */
        var telephonyCallback: TelephonyCallback? = null
        var phoneStateListener: PhoneStateListener? = null
        /**
         * Last call state acted on, shared by both listener kinds. -1 matches no TelephonyManager
         * call state, so the first reported state always passes the change check. A repeated state
         * is dropped: OFFHOOK followed by OFFHOOK starts the service once.
         */
        var mLastState: Int = -1
        /**
         * Intent for CallingService; the listeners set its action just before each start.
         */
        var serviceIntent: Intent? = null
    }


    override fun onReceive(context: Context, intent: Intent) {
        // Only ACTION_PHONE_STATE_CHANGED is handled; any other action leaves the listeners as
        // they are.
        when (intent.action) {
            TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                // Replaces the shared serviceIntent on every PHONE_STATE broadcast. The registered
                // callback reads the latest intent when it fires.
                serviceIntent = Intent(context, CallingService::class.java)

                val telephony =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Captured from this broadcast and used inside the callbacks to check the role at
                // the moment of each state change.
                val roleManager = context.getSystemService(RoleManager::class.java)
                // Without READ_PHONE_STATE nothing is registered, and a listener from an earlier
                // broadcast stays in place.
                if (EasyPermissions.hasPermissions(context, READ_PHONE_STATE)) {
                    // Build.VERSION_CODES.S is API 31, the level that added
                    // registerTelephonyCallback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // The callback of an earlier broadcast is replaced, so only one is kept.
                        telephonyCallback?.let { telephony.unregisterTelephonyCallback(it) }
                        // The new callback captures this broadcast's context and roleManager, and
                        // uses them for all later state changes.
                        telephonyCallback = object : TelephonyCallback(),
                            TelephonyCallback.CallStateListener {
                            @RequiresApi(Build.VERSION_CODES.Q)
                            override fun onCallStateChanged(state: Int) {
                                when (state) {
                                    TelephonyManager.CALL_STATE_RINGING -> {
                                        // Ringing only records the state; no service is started
                                        // until the call is answered or ends.
                                        if (mLastState != state) {
                                            mLastState = TelephonyManager.CALL_STATE_RINGING

                                        }
                                    }
                                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                                        if (mLastState != state) {
                                            mLastState = TelephonyManager.CALL_STATE_OFFHOOK
                                            // mLastState is already updated before the token
                                            // check. With no token, the state is still recorded,
                                            // and a repeat of the same state will not try again.
                                            val token = SharedPreferenceUtil.getString(
                                                context,
                                                SharedPreferenceKey.token
                                            )
                                            if (token != null) {
                                                // The role is checked on every change, so after the
                                                // role is lost no further starts happen and no
                                                // re-registration is needed.
                                                if (roleManager.isRoleHeld(ROLE_CALL_SCREENING)) {
                                                    // The start is posted to the main looper, so it runs
                                                    // after this callback returns.
                                                    Handler(Looper.getMainLooper()).post {
                                                        try {
                                                            // serviceIntent is read when the posted block runs,
                                                            // so it is the intent built by the latest broadcast.
                                                            serviceIntent!!.action = OFFHOOK_CALL
                                                            //서비스 시작
                                                            context.startForegroundService(
                                                                serviceIntent
                                                            )
                                                        } catch (ex: Exception) {
                                                            // A refused start is reported to Crashlytics
                                                            // instead of crashing the app.
                                                            Firebase.crashlytics.recordException(ex)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }



                                    // Same flow as the off-hook case, but the service receives
                                    // IDLE_CALL when the line goes back to idle, for example after
                                    // a call ends.
                                    TelephonyManager.CALL_STATE_IDLE -> {
                                        if (mLastState != state) {
                                            mLastState = TelephonyManager.CALL_STATE_IDLE
                                            val token = SharedPreferenceUtil.getString(
                                                context,
                                                SharedPreferenceKey.token
                                            )
                                            if (token != null) {
                                                if (roleManager.isRoleHeld(ROLE_CALL_SCREENING)) {
                                                    Handler(Looper.getMainLooper()).post {
                                                        try {
                                                            serviceIntent!!.action = IDLE_CALL
                                                            //서비스 시작
                                                            context.startForegroundService(
                                                                serviceIntent
                                                            )
                                                        } catch (ex: Exception) {
                                                            Firebase.crashlytics.recordException(ex)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Registered on the main executor, so onCallStateChanged runs on the main
                        // thread.
                        telephony.registerTelephonyCallback(
                            context.mainExecutor,
                            telephonyCallback!!
                        )
                    } else {
                        // LISTEN_NONE stops the earlier listener before it is replaced, as the
                        // unregister call does in the newer branch.
                        phoneStateListener?.let { telephony.listen(it, PhoneStateListener.LISTEN_NONE) }
                        phoneStateListener = object : PhoneStateListener() {
                            @RequiresApi(Build.VERSION_CODES.Q)
                            @Deprecated("Deprecated in Java")
                            override fun onCallStateChanged(state: Int, phoneNumber: String) {
                                // The phoneNumber argument is not read; these branches repeat the
                                // TelephonyCallback logic state for state and share the same
                                // mLastState.
                                when (state) {
                                    TelephonyManager.CALL_STATE_RINGING -> {
                                        if (mLastState != state) {
                                            mLastState = TelephonyManager.CALL_STATE_RINGING
                                        }
                                    }
                                    // As in the newer branch, a start needs both a stored token
                                    // and the held role.
                                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                                        if (mLastState != state) {
                                            mLastState = TelephonyManager.CALL_STATE_OFFHOOK
                                            val token = SharedPreferenceUtil.getString(
                                                context,
                                                SharedPreferenceKey.token
                                            )
                                            if (token != null) {
                                                if (roleManager.isRoleHeld(ROLE_CALL_SCREENING)) {
                                                    Handler(Looper.getMainLooper()).post {
                                                        try {
                                                            serviceIntent!!.action = OFFHOOK_CALL
                                                            //서비스 시작
                                                            context.startForegroundService(
                                                                serviceIntent
                                                            )
                                                        } catch (ex: Exception) {
                                                            Firebase.crashlytics.recordException(ex)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Sends IDLE_CALL under the same token and role conditions as
                                    // the off-hook case.
                                    TelephonyManager.CALL_STATE_IDLE -> {
                                        if (mLastState != state) {
                                            mLastState = TelephonyManager.CALL_STATE_IDLE
                                            val token = SharedPreferenceUtil.getString(
                                                context,
                                                SharedPreferenceKey.token
                                            )
                                            if (token != null) {
                                                if (roleManager.isRoleHeld(ROLE_CALL_SCREENING)) {
                                                    Handler(Looper.getMainLooper()).post {
                                                        try {
                                                            serviceIntent!!.action = IDLE_CALL
                                                            //서비스 시작
                                                            context.startForegroundService(
                                                                serviceIntent
                                                            )
                                                        } catch (ex: Exception) {
                                                            Firebase.crashlytics.recordException(ex)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // LISTEN_CALL_STATE limits this listener to call state changes.
                        telephony.listen(
                            phoneStateListener!!,
                            PhoneStateListener.LISTEN_CALL_STATE
                        )
                    }
                }
            }
        }
    }
}
