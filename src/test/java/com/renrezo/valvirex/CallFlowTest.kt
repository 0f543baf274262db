/*
 * Drives the call service end to end on a Robolectric phone. phone.screen and phone.callState feed
 * in screening results and telephony state changes. The tests then read the actions in
 * phone.delivered, the popup shown, toasts, notifications, and the calls the stub backend stored
 * for store-1. Each test starts from the login, overlay permission and call-screening role that
 * PhoneTest grants.
 */
package com.renrezo.valvirex

import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationManager
import android.content.ContextWrapper
import android.content.Intent
import android.telecom.Call
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.CALL_STATE_IDLE
import android.telephony.TelephonyManager.CALL_STATE_OFFHOOK
import android.telephony.TelephonyManager.CALL_STATE_RINGING
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.Phone

/** Call states, the missed-call upload, saving the memo and outgoing calls. */
class CallFlowTest : PhoneTest() {
    /**
     * The dashed form the phone reports. The tests expect the backend to store it as 16505550100,
     * with a leading 1 and no dashes.
     */
    private val number = "650-555-0100"
    private val calls get() = backend.store("store-1").calls

    /**
     * Screens the number as incoming first, then applies the given states in order.
     */
    private fun incoming(vararg states: Int) {
        phone.screen(number, Call.Details.DIRECTION_INCOMING)
        states.forEach { phone.callState(it) }
    }

    /**
     * Counts toasts before the click, so settle can be given a condition that holds only once a
     * new toast appears after saving.
     */
    private fun save(popup: View) {
        val toasts = ShadowToast.shownToastCount()
        popup.findViewById<View>(R.id.rl_save_button).performClick()
        phone.settle { ShadowToast.shownToastCount() > toasts }
    }

    @Test
    fun offHookAndIdleReachServiceOncePerChange() {
        // RINGING, OFFHOOK, OFFHOOK, IDLE must yield exactly two actions: RINGING alone delivers
        // nothing, and the repeated OFFHOOK is delivered once.
        phone.callState(CALL_STATE_RINGING)
        phone.callState(CALL_STATE_OFFHOOK)
        phone.callState(CALL_STATE_OFFHOOK)
        phone.callState(CALL_STATE_IDLE)
        assertEquals(listOf("com.salesKing.OFFHOOK_CALL", "com.salesKing.idlecall"), phone.delivered)
    }

    @Test
    fun receiverKeepsOneCallbackAndRecordsRefusedStarts() {
        phone.callState(CALL_STATE_RINGING)
        phone.callState(CALL_STATE_OFFHOOK)
        // With the service destroyed and cleared, the later IDLE must not reach it.
        phone.service!!.destroy()
        phone.service = null
        // The state is set on the shadow directly, not through phone.callState.
        shadowOf(phone.telephony).setCallState(CALL_STATE_IDLE)
        phone.settle(100) { false }
        assertEquals(listOf("com.salesKing.OFFHOOK_CALL"), phone.delivered)

        val refusing = object : ContextWrapper(app) {
            // A context whose foreground-service start always throws, as the platform can when an
            // app starts one from the background.
            override fun startForegroundService(service: Intent?) = throw ForegroundServiceStartNotAllowedException("refused")
        }
        CallReceiver().onReceive(refusing, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        ShadowLooper.idleMainLooper()
        // The refused start must be recorded to Crashlytics, and onReceive must not let the
        // exception escape.
        assertEquals("refused", Firebase.crashlytics.recordedExceptions.last().message)
    }

    @Test
    fun nothingStartsWithoutTokenOrRole() {
        // Without a token, OFFHOOK is ignored. After logging back in with the call-screening role
        // removed, IDLE is ignored too.
        phone.login(token = null)
        phone.callState(CALL_STATE_OFFHOOK)
        phone.login()
        shadowOf(app.getSystemService(android.app.role.RoleManager::class.java)).removeHeldRole(android.app.role.RoleManager.ROLE_CALL_SCREENING)
        phone.callState(CALL_STATE_IDLE)
        assertEquals(emptyList<String>(), phone.delivered)
    }

    @Test
    fun missedCallIsStoredAndToasted() {
        incoming(CALL_STATE_RINGING, CALL_STATE_IDLE)
        phone.settle { ShadowToast.shownToastCount() > 0 }
        assertEquals("Missed call saved", ShadowToast.getTextOfLatestToast())
        // Ringing then going idle without OFFHOOK is a missed call. Exactly one call is stored,
        // and it is flagged missed.
        assertEquals(listOf("16505550100" to true), calls.map { it.phone to it.missedCall })
    }

    @Test
    fun spamBlockedCallShowsNoPopupAndUploadsNoMissedCall() {
        // A stored call marked spam makes this number spam-blocked.
        calls.add(stubs.Backend.Call(1, "16505550100", "", false, spam = true))
        incoming(CALL_STATE_RINGING, CALL_STATE_IDLE)
        phone.settle(500) { false }
        assertNull(phone.popup())
        // Only the seeded call remains, so no missed call was added.
        assertEquals(1, calls.size)
    }

    @Test
    fun offHookWithoutRingChangesNothing() {
        // Without a ring or screening, OFFHOOK then IDLE shows no popup and stores nothing.
        phone.callState(CALL_STATE_OFFHOOK)
        phone.callState(CALL_STATE_IDLE)
        phone.settle(500) { false }
        assertNull(phone.popup())
        assertEquals(0, calls.size)
    }

    @Test
    fun saveUploadsMemoScheduleSpamAndNewestRecording() {
        // A recording made before the call. The later 65 400 ms recording is the one sent, and
        // durationSecond is asserted as 65, which is 65 400 ms in whole seconds.
        phone.record(10_000)
        incoming(CALL_STATE_RINGING, CALL_STATE_OFFHOOK)
        phone.record(65_400)
        phone.callState(CALL_STATE_IDLE)
        val popup = phone.popup()!!
        popup.findViewById<EditText>(R.id.et_memo_content).setText("Send the quote")
        popup.findViewById<View>(R.id.ll_spam_button).performClick()
        popup.findViewById<TimePicker>(R.id.time_picker).apply { hour = 15; minute = 30 }
        save(popup)
        // The store is unpaid, so the toast asks the user to check payment, yet the 4096-byte
        // recording is still attached to the saved call.
        assertEquals("Check your payment to keep recordings", ShadowToast.getTextOfLatestToast())
        val saved = calls.single()
        assertEquals(listOf("16505550100", "Send the quote", true, 65L), listOf(saved.phone, saved.memo, saved.spam, saved.durationSecond))
        // Only the picked time 15:30 is checked, not the date.
        assertTrue(saved.schedule.contains("T15:30"))
        assertTrue(saved.recording!!.endsWith("(4096 bytes)"))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)
        assertEquals("File Upload complete", notification.extras.getCharSequence("android.text").toString())
        // The main looper is advanced two seconds before the test checks that the service stopped
        // itself.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(shadowOf(phone.service!!.get()).isStoppedBySelf)
    }

    @Test
    fun paidStoreKeepsRecordingAndOldRecordingIsNotSent() {
        // A paid store gets the "Recording uploaded" toast instead of the payment reminder.
        backend.store("store-1").paid = true
        incoming(CALL_STATE_RINGING, CALL_STATE_OFFHOOK)
        phone.record(5_000)
        phone.callState(CALL_STATE_IDLE)
        save(phone.popup()!!)
        assertEquals("Recording uploaded", ShadowToast.getTextOfLatestToast())
        incoming(CALL_STATE_RINGING, CALL_STATE_OFFHOOK)
        // Moving each recording's modified time a minute earlier makes it older than the second
        // call, so that save finds no recording and stores none.
        phone.recordings.replaceAll { Phone.Recording(it.path, it.durationMs, it.modifiedSeconds - 60) }
        phone.callState(CALL_STATE_IDLE)
        save(phone.popup()!!)
        assertEquals("No recording to upload", ShadowToast.getTextOfLatestToast())
        assertNull(calls.last().recording)
    }

    @Test
    fun ringWhileMemoPendingUploadsItFirst() {
        // Ringing a new number while the last record popup holds an unsaved memo must upload that
        // memo, and only it, before anything else.
        incoming(CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE)
        phone.popup()!!.findViewById<EditText>(R.id.et_memo_content).setText("Pending memo")
        phone.screen("650-555-0199", Call.Details.DIRECTION_INCOMING)
        phone.settle { calls.isNotEmpty() }
        assertEquals("Pending memo", calls.single().memo)
    }

    @Test
    fun outgoingCallGivesRecordPopupEvenAfterMissedCall() {
        // After a missed call, an outgoing call still gets the record popup with the number in
        // international form, and the stored call count stays at one.
        incoming(CALL_STATE_RINGING, CALL_STATE_IDLE)
        phone.settle { calls.isNotEmpty() }
        phone.screen("650-555-0142", Call.Details.DIRECTION_OUTGOING)
        phone.callState(CALL_STATE_OFFHOOK)
        phone.callState(CALL_STATE_IDLE)
        assertEquals("+1 650-555-0142", phone.popup()!!.findViewById<TextView>(R.id.tv_call_number).text.toString())
        assertEquals(1, calls.size)
    }

    @Test
    fun saveWithoutNumberStopsWithoutUploading() {
        // The number cannot be parsed, so saving stops the service and uploads nothing.
        phone.screen("not a number", Call.Details.DIRECTION_OUTGOING)
        phone.callState(CALL_STATE_OFFHOOK)
        phone.callState(CALL_STATE_IDLE)
        phone.popup()!!.findViewById<View>(R.id.rl_save_button).performClick()
        assertTrue(shadowOf(phone.service!!.get()).isStoppedBySelf)
        assertEquals(0, calls.size)
    }
}
