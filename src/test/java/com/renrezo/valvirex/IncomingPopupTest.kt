package com.renrezo.valvirex

import android.telecom.Call
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.Phone

class IncomingPopupTest : PhoneTest() {
    @Test
    fun ringingShowsCallerAndSummary() {
        phone.contacts.add(Phone.Contact("010-1234-5678", "Kim", "Acme", "CEO", null))
        phone.callState(TelephonyManager.CALL_STATE_RINGING)
        phone.screen("010-1234-5678", Call.Details.DIRECTION_INCOMING)
        phone.settle { Phone.texts(phone.popup()).any { it.startsWith("Calls") } }
        println(Phone.texts(phone.popup()))
        assertEquals("Kim", Phone.texts(phone.popup())[0])
    }
}
