// The start: runs the app under Robolectric (Android's stand-in here), as Android would, with the phone
// played by Phone and the backend by Backend, and puts through the calls given on the command line.
package stubs

import android.app.Activity
import android.app.NotificationManager
import android.os.Process
import android.telecom.Call
import android.telecom.CallScreeningService
import android.telephony.TelephonyManager
import android.widget.TimePicker
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.PromiseImpl
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.renrezo.valvirex.R
import com.renrezo.valvirex.data.pref.SharedPreferenceUtil
import java.io.ByteArrayOutputStream
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

fun main(args: Array<String>) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    System.setProperty("start.args", args.joinToString("\n"))
    val result = JUnitCore().run(Start::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class Start {
    private val backend = Backend()
    private lateinit var phone: Phone

    @Test
    fun run() {
        System.setProperty("api.url", backend.start())
        println("Backend replacement at ${System.getProperty("api.url")}")
        val app = RuntimeEnvironment.getApplication()
        phone = Phone(app)
        phone.login()
        phone.contacts.add(Phone.Contact("650-555-0100", "Kim Minsu", "Acme", "Sales lead", photo()))
        val activity = phone.startActivity().get()
        println("Started ${app.javaClass.simpleName} and ${activity.javaClass.simpleName}")
        val react = (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
        fun js(method: String, vararg args: Any, answer: (() -> Unit)? = null): Any? {
            val promise = PromiseImpl()
            react.callReactMethod("OverlayModule", method, *args, promise)
            answer?.invoke()
            println("OverlayModule.$method -> ${promise.value}")
            return promise.value
        }
        js("isCanDrawOverlay")
        js("requestOverlayPermission") { phone.grantOverlay(true); phone.answerActivity(activity, Activity.RESULT_OK) }
        js("haveCreateCallRole")
        js("requestCreateCallRole") { phone.grantCallScreeningRole(); phone.answerActivity(activity, Activity.RESULT_OK) }

        for (arg in System.getProperty("start.args").split("\n").filter { it.isNotEmpty() }) {
            if (arg.startsWith("lang=")) {
                react.callReactMethod("OverlayModule", "restartLanguageFun", arg.removePrefix("lang="))
                println("OverlayModule.restartLanguageFun(${arg.removePrefix("lang=")}): " +
                    "stored used_language: ${SharedPreferenceUtil.getString(app, "used_language")}; " +
                    "started ${shadowOf(app).nextStartedActivity?.component?.className}; process ended: ${ShadowProcess.wasKilled(Process.myPid())}")
                phone.service?.destroy()
                phone.service = null
            } else {
                call(arg.split(","))
            }
        }
        backend.stop()
    }

    /** One call: in|out, number, then any of missed, spam, memo=TEXT, at=HH:mm, tag=TAG. */
    private fun call(spec: List<String>) {
        val number = spec[1]
        val option = { key: String -> spec.firstOrNull { it.startsWith("$key=") }?.substringAfter("=") }
        println("\n== ${spec.joinToString(" ")}")
        val store = backend.store("store-1")
        option("tag")?.let {
            val util = PhoneNumberUtil.getInstance()
            store.tags[util.format(util.parse(number, "US"), PhoneNumberUtil.PhoneNumberFormat.E164).filter(Char::isDigit)] = it
        }
        val stored = store.calls.size
        val incoming = spec[0] == "in"
        val answer = phone.screen(number, if (incoming) Call.Details.DIRECTION_INCOMING else Call.Details.DIRECTION_OUTGOING)
        println("Screening: " + if (answer == null) "no answer (${ShadowToast.getTextOfLatestToast()})" else describe(answer))
        if (answer?.disallowCall == true) return
        if (incoming) {
            phone.callState(TelephonyManager.CALL_STATE_RINGING)
            phone.settle { Phone.texts(phone.popup()).any { it.contains(",") && it.startsWith(text(R.string.call)) } }
            println("Incoming popup: ${Phone.texts(phone.popup()).joinToString(" | ")}")
        }
        val toasts = ShadowToast.shownToastCount()
        if ("missed" !in spec) {
            phone.callState(TelephonyManager.CALL_STATE_OFFHOOK)
            phone.record(65_400)
        }
        phone.callState(TelephonyManager.CALL_STATE_IDLE)
        if ("missed" in spec) {
            phone.settle { ShadowToast.shownToastCount() > toasts }
        } else {
            val popup = phone.popup()!!
            phone.settle { Phone.texts(popup).size > 8 }
            option("memo")?.let { popup.findViewById<android.widget.EditText>(R.id.et_memo_content).setText(it) }
            if ("spam" in spec) popup.findViewById<android.view.View>(R.id.ll_spam_button).performClick()
            option("at")?.split(":")?.let { (hour, minute) ->
                popup.findViewById<android.view.View>(R.id.ll_schedule_button).performClick()
                popup.findViewById<TimePicker>(R.id.time_picker).apply { this.hour = hour.toInt(); this.minute = minute.toInt() }
            }
            println("Record popup: ${Phone.texts(popup).joinToString(" | ")}")
            popup.findViewById<android.view.View>(R.id.rl_save_button).performClick()
            phone.settle { phone.service == null }
            val notification = shadowOf(phone.app.getSystemService(NotificationManager::class.java)).getNotification(1)
            println("Notification: ${notification?.extras?.getCharSequence("android.text")}")
        }
        if (ShadowToast.shownToastCount() > toasts) println("Toast: ${ShadowToast.getTextOfLatestToast()}")
        println("Popup: " + (phone.popup()?.let { "shown: ${Phone.texts(it).joinToString(" | ")}" } ?: "closed"))
        println("Service: " + if (phone.service == null) "stopped" else "running")
        val calls = store.calls.drop(stored)
        println("Backend stored: " + if (calls.isEmpty()) "nothing" else calls.joinToString("\n  "))
    }

    private fun describe(answer: CallScreeningService.CallResponse) =
        if (answer.disallowCall) "denied (reject ${answer.rejectCall}, logged ${!answer.skipCallLog})" else "allowed"

    private fun text(id: Int) = phone.service?.get()?.getString(id) ?: phone.app.getString(id)

    private fun photo(): ByteArray {
        val bitmap = android.graphics.Bitmap.createBitmap(96, 96, android.graphics.Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF1E5EFF.toInt())
        return ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}
