package com.renrezo.valvirex

import android.app.Application
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.Backend
import stubs.Phone

/** The app on a phone with a login, overlay permission and the call-screening role, and its backend. */
@RunWith(RobolectricTestRunner::class)
abstract class PhoneTest {
    lateinit var app: Application
    lateinit var backend: Backend
    lateinit var phone: Phone

    @Before
    fun boot() {
        backend = Backend()
        System.setProperty("api.url", backend.start())
        app = RuntimeEnvironment.getApplication()
        CallReceiver.mLastState = -1
        phone = Phone(app)
        phone.login()
        phone.grantOverlay(true)
        phone.grantCallScreeningRole()
    }

    @After
    fun stop() {
        backend.stop()
    }
}
