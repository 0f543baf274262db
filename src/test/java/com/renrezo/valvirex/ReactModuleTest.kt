/*
 * Starts MainActivity and calls OverlayModule methods through the React context, the way
 * JavaScript would. react launches the activity and returns the current React context. js calls a
 * module method with a fresh PromiseImpl, and the test reads its value once the phone answers the
 * started activity. The tests cover module registration, overlay permission, the call-screening
 * role request, and the language switch that restarts the app.
 */
package com.renrezo.valvirex

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.renbera.overlay.OverlayModule
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import stubs.Phone

/** App start and the React Native module: overlay permission, call-screening role and language. */
class ReactModuleTest : PhoneTest() {
    /**
     * Set by react(). Tests that answer a started activity need it.
     */
    private lateinit var activity: MainActivity

    private fun react(): ReactApplicationContext {
        activity = phone.startActivity().get()
        return (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
    }

    /**
     * The promise goes in as the method's last argument.
     */
    private fun ReactApplicationContext.js(method: String, vararg args: Any): PromiseImpl =
        PromiseImpl().also { callReactMethod("OverlayModule", method, *args, it) }

    @Test
    fun appStartsWithOverlayModuleRegistered() {
        assertTrue(app is MainApplication)
        val react = react()
        assertEquals("salesKing", activity.reactActivityDelegate.mainComponentName)
        assertTrue(react.getNativeModule("OverlayModule") is OverlayModule)
    }

    @Test
    fun overlayPermissionFollowsThePhone() {
        phone.grantOverlay(false)
        val react = react()
        assertEquals(false, react.js("isCanDrawOverlay").value)
        val denied = react.js("requestOverlayPermission")
        // Requesting permission opens the overlay settings screen for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).peekNextStartedActivityForResult().intent.action)
        phone.answerActivity(activity, Activity.RESULT_CANCELED)
        assertEquals(false, denied.value)
        val granted = react.js("requestOverlayPermission")
        // The overlay result code is not what counts. Once the screen returns, the promise
        // resolves to whether permission is held, so a cancel after granting gives true.
        phone.grantOverlay(true)
        phone.answerActivity(activity, Activity.RESULT_CANCELED)
        assertEquals(true, granted.value)
        // With permission already held, the request resolves true without any answer from the
        // settings screen.
        assertEquals(true, react.js("requestOverlayPermission").value)
    }

    @Test
    fun callScreeningRoleRequestResolvesByResult() {
        shadowOf(app.getSystemService(android.app.role.RoleManager::class.java)).removeHeldRole(android.app.role.RoleManager.ROLE_CALL_SCREENING)
        val react = react()
        assertEquals(false, react.js("haveCreateCallRole").value)
        val cancelled = react.js("requestCreateCallRole")
        // The role request goes by result code: a cancel resolves false, and OK with the role
        // granted resolves true.
        phone.answerActivity(activity, Activity.RESULT_CANCELED)
        assertEquals(false, cancelled.value)
        val ok = react.js("requestCreateCallRole")
        phone.grantCallScreeningRole()
        phone.answerActivity(activity, Activity.RESULT_OK)
        assertEquals(listOf(true, true), listOf(ok.value, react.js("haveCreateCallRole").value))
    }

    @Test
    fun languageIsStoredAppRestartsAndServiceFollowsIt() {
        react().callReactMethod("OverlayModule", "restartLanguageFun", "ko")
        assertEquals("ko", com.renrezo.valvirex.data.pref.SharedPreferenceUtil.getString(app, "used_language"))
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart is MainActivity in a cleared task, followed by killing the process.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))

        phone.screen("650-555-0100", android.telecom.Call.Details.DIRECTION_OUTGOING)
        // Requests made after the switch carry the stored language in the locale header.
        assertEquals("ko", backend.requests.last().getHeader("locale"))
        phone.callState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK)
        phone.callState(android.telephony.TelephonyManager.CALL_STATE_IDLE)
        val popup = phone.popup()!!
        phone.settle { Phone.texts(popup).contains("태그 없음") }
        // The record popup's duration line now uses the Korean words for minutes and seconds.
        assertEquals("0 분 0 초 통화. 녹음됨.", Phone.texts(popup)[3])
        popup.findViewById<android.view.View>(R.id.ll_schedule_button).performClick()
        val date = popup.findViewById<android.widget.TextView>(R.id.tv_calendar_button_text).text.toString()
        assertTrue(date.startsWith(java.time.format.DateTimeFormatter.ofPattern("MM월 dd일(").format(java.time.LocalDate.now())))
        // Resets the default locale so the Korean switch does not carry over into later tests.
        Locale.setDefault(Locale.US)
    }
}
