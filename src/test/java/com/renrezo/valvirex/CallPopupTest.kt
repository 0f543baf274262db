/*
 * Checks screening decisions and the incoming-call popup. ring screens the number, raises RINGING,
 * waits for the line starting with "Calls ", and returns the popup texts in order. history seeds
 * one past call for store-1 with a given age, memo and schedule.
 */
package com.renrezo.valvirex

import android.telecom.Call
import android.telephony.TelephonyManager
import android.view.View
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.Backend
import stubs.Phone

/** Screening and the incoming-call popup. */
class CallPopupTest : PhoneTest() {
    private val number = "650-555-0100"

    private fun ring(): List<String> {
        phone.screen(number, Call.Details.DIRECTION_INCOMING)
        phone.callState(TelephonyManager.CALL_STATE_RINGING)
        phone.settle { Phone.texts(phone.popup()).any { it.startsWith("Calls ") } }
        return Phone.texts(phone.popup())
    }

    /**
     * The call time is now minus ago, so the popup's relative "last call" text follows ago.
     */
    private fun history(ago: java.time.Duration, memo: String = "", schedule: String = "") = backend.store("store-1").calls.add(
        Backend.Call(1, "16505550100", ZonedDateTime.now().minus(ago).toString(), false, 30, memo, schedule, false))

    @Test
    fun screeningStartsServiceWithContactAndDeniesSpam() {
        phone.contacts.add(Phone.Contact(number, "Kim", "Acme", "CEO", byteArrayOf(1)))
        val allowed = phone.screen(number, Call.Details.DIRECTION_INCOMING)!!
        assertEquals(false, allowed.disallowCall)
        val intent = CallReceiver.serviceIntent!!
        // Company and title are joined with a comma, spam_block is false, and the number is in
        // international form.
        assertEquals(listOf("com.salesKing.startforeground", "Kim", "Acme, CEO", 100L, false, "+1 650-555-0100"), listOf(intent.action,
            intent.getStringExtra("call_name"), intent.getStringExtra("call_company"), intent.getLongExtra("call_profile", 0),
            intent.getBooleanExtra("spam_block", true), intent.getStringExtra("call_number")))

        backend.store("store-1").calls.add(Backend.Call(1, "16505550100", "", false, spam = true))
        val denied = phone.screen(number, Call.Details.DIRECTION_INCOMING)!!
        // A spam mark turns screening into disallow and reject, but skipCallLog stays false, so
        // the call still reaches the call log.
        assertEquals(listOf(true, true, false), listOf(denied.disallowCall, denied.rejectCall, denied.skipCallLog))
        assertEquals(true, CallReceiver.serviceIntent!!.getBooleanExtra("spam_block", false))

        phone.screen(number, Call.Details.DIRECTION_OUTGOING)
        assertEquals("com.salesKing.OUTGOING_CALL", phone.delivered.last())

        // With networking off, or with no number at all, screening lets the call through.
        phone.wifi(false)
        assertEquals(false, phone.screen(number, Call.Details.DIRECTION_INCOMING)!!.disallowCall)
        phone.wifi(true)
        assertEquals(false, phone.screen(null, Call.Details.DIRECTION_INCOMING)!!.disallowCall)
    }

    @Test
    fun popupShowsCallerAndSummaryAndConfirmCloses() {
        phone.contacts.add(Phone.Contact(number, "Kim", "Acme", "CEO", null))
        backend.store("store-1").tags["16505550100"] = "VIP"
        history(java.time.Duration.ofHours(3), "Send the quote", "2030-01-02T09:30:00+09:00[Asia/Seoul]")
        val texts = ring()
        assertEquals(listOf("Kim", "Acme, CEO", "+1 650-555-0100", "VIP", "Calls 1, last call 3h before", "Memos 1", "Send the quote"), texts.take(7))
        // The expected text is built from the same instant in the JVM's default zone, so the test
        // holds in any zone: 09:30 at +09:00 is 00:30 UTC.
        val schedule = java.text.SimpleDateFormat("yyyy-MM-dd a hh:mm").format(java.util.Date.from(java.time.Instant.parse("2030-01-02T00:30:00Z")))
        assertEquals("$schedule Send the quote", texts[7])
        phone.popup()!!.findViewById<View>(R.id.rl_confirm_button).performClick()
        assertNull(phone.popup())
    }

    @Test
    fun popupTimeRulesAndMissingSections() {
        // With no contact and no history, the popup shows Unknown, No tags, zero counts and an
        // empty last-call time.
        assertEquals(listOf("Unknown", "+1 650-555-0100", "No tags", "Calls 0, last call ", "Memos 0", "No callback schedule", "OK"), ring())
        // Two days shows as 2d and five minutes as 5min. Twenty seconds is matched by a regex of
        // two digits then s, so a few seconds of drift still pass.
        for ((ago, text) in listOf(java.time.Duration.ofDays(2) to "2d", java.time.Duration.ofMinutes(5) to "5min", java.time.Duration.ofSeconds(20) to "2\\ds")) {
            backend.store("store-1").calls.clear()
            history(ago)
            assertTrue(ring().any { Regex("Calls 1, last call $text before").matches(it) })
        }
    }
}
