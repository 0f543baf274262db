// Stand-in for the phone around the app, on Robolectric's shadows: the network, the overlay
// permission, the call-screening role, call states, Contacts and MediaStore (small content providers
// for the lookups the app makes), the screening request and the delivery of started services.
package stubs

import android.app.Activity
import android.app.Application
import android.app.role.RoleManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.renrezo.valvirex.CallingService
import com.renrezo.valvirex.MainActivity
import com.renrezo.valvirex.NameCallScreeningService
import com.renrezo.valvirex.R
import com.renrezo.valvirex.data.pref.SharedPreferenceUtil
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

class Phone(val app: Application) {
    class Contact(val number: String, val name: String, val company: String, val title: String, val photo: ByteArray?)
    class Recording(val path: String, val durationMs: Long, val modifiedSeconds: Long)

    val contacts = mutableListOf<Contact>()
    val recordings = mutableListOf<Recording>()
    var service: ServiceController<CallingService>? = null
    /** The action of every intent delivered to CallingService, in order. */
    val delivered = mutableListOf<String?>()
    val telephony = app.getSystemService(TelephonyManager::class.java)!!
    private var startId = 0

    init {
        phone = this
        wifi(true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        shadowOf(app).grantPermissions(
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.READ_MEDIA_AUDIO,
        )
        Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /** Wi-Fi on or off; with it off, the only network is Ethernet. */
    fun wifi(on: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(if (on) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_ETHERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** What the app's React Native screens store after a login. */
    fun login(token: String? = "token-1", userId: String = "user-1", storeId: String = "store-1") {
        SharedPreferenceUtil.setStringInstant(app, "token", token)
        SharedPreferenceUtil.setStringInstant(app, "user_id", userId)
        SharedPreferenceUtil.setStringInstant(app, "store_id", storeId)
    }

    fun grantOverlay(granted: Boolean) = ShadowSettings.setCanDrawOverlays(granted)

    fun grantCallScreeningRole() = shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_CALL_SCREENING)

    /** A recording that the phone's call recorder saves now. */
    fun record(durationMs: Long): Recording {
        val file = File.createTempFile("call-", ".m4a").apply { writeBytes(ByteArray(4096) { it.toByte() }); deleteOnExit() }
        return Recording(file.path, durationMs, System.currentTimeMillis() / 1000).also { recordings.add(it) }
    }

    /** Asks the app's screening service about a call (no number: a withheld one), as the system does; returns its answer. */
    fun screen(number: String?, direction: Int): android.telecom.CallScreeningService.CallResponse? {
        val details = CallDetailsBuilder.newBuilder().setHandle(number?.let { Uri.fromParts("tel", it, null) })
            .setCallDirection(direction).build()
        val screening = Robolectric.buildService(NameCallScreeningService::class.java).create().get()
        screening.onScreenCall(details)
        val shadow = shadowOf(screening)
        val toasts = ShadowToast.shownToastCount()
        settle { shadow.lastRespondToCallInput.isPresent || ShadowToast.shownToastCount() > toasts }
        return shadow.lastRespondToCallInput.orElse(null)?.callResponse
    }

    /** Moves the call state: the system sends PHONE_STATE, then reports the state to the listeners. */
    fun callState(state: Int) {
        shadowOf(telephony).setCallState(state)
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        settle(100) { false }
    }

    /**
     * Runs the main looper until the condition holds, letting the app's network calls finish; its
     * clock moves on by the time waited, so delayed tasks run as on a phone.
     */
    fun settle(timeoutMs: Long = 5000, condition: () -> Boolean) {
        var last = System.currentTimeMillis()
        val end = last + timeoutMs
        do {
            val now = System.currentTimeMillis()
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS)
            last = now
            deliverServices()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Hands every started CallingService intent to one service, created when none runs, and destroys
     * the service once it has stopped itself, as Android does.
     */
    fun deliverServices() {
        while (true) {
            if (service?.let { shadowOf(it.get()).isStoppedBySelf } == true) {
                service!!.destroy()
                service = null
            }
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className != CallingService::class.java.name) continue
            if (service == null) service = Robolectric.buildService(CallingService::class.java).create()
            delivered.add(intent.action)
            service!!.get().onStartCommand(intent, 0, ++startId)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The popup shown over other apps, if any. */
    fun popup(): View? = (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        .let { shadowOf(it) as ShadowWindowManagerImpl }.views
        .lastOrNull { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    fun startActivity(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Answers the screen the app started for a result, as the user would, through the activity. */
    fun answerActivity(activity: Activity, resultCode: Int) {
        val started = shadowOf(activity).nextStartedActivityForResult ?: return
        shadowOf(activity).receiveResult(started.intent, resultCode, null)
    }

    companion object {
        lateinit var phone: Phone

        /** The texts a view shows, in layout order, for the shown parts only. */
        fun texts(view: View?): List<String> = when {
            view == null || view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
            view is ViewGroup && view.id != R.id.calendar_view -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun toast(): String? = ShadowToast.getTextOfLatestToast()
    }

    /** Contacts: PhoneLookup by number, the contact's organisation rows, and its photo row. */
    class ContactsProvider : Provider() {
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            val segments = uri.pathSegments
            val byNumber = phone.contacts.withIndex().filter { PhoneNumberUtils.compare(it.value.number, uri.lastPathSegment) }
            when {
                segments[0].startsWith("phone_lookup") -> byNumber.firstOrNull()?.let { (i, c) ->
                    cursor.addRow(projection!!.map { column ->
                        when (column) {
                            ContactsContract.PhoneLookup.DISPLAY_NAME -> c.name
                            ContactsContract.PhoneLookup.CONTACT_ID -> "${i + 1}"
                            else -> if (c.photo != null) 100L + i else 0L
                        }
                    })
                }
                segments.size == 2 -> phone.contacts.getOrNull(segments[1].toInt() - 100)?.photo?.let { cursor.addRow(arrayOf(it)) }
                else -> phone.contacts.getOrNull(args!![0].toInt() - 1)?.let { c ->
                    cursor.addRow(projection!!.map { if (it == ContactsContract.CommonDataKinds.Organization.TITLE) c.title else c.company })
                }
            }
            return cursor
        }
    }

    /** MediaStore's audio: the recordings, newest first. */
    class MediaProvider : Provider() {
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            phone.recordings.reversed().forEach { r ->
                cursor.addRow(projection!!.map {
                    when (it) {
                        MediaStore.Audio.Media.DATA -> r.path
                        MediaStore.Audio.Media.DURATION -> r.durationMs
                        else -> r.modifiedSeconds
                    }
                })
            }
            return cursor
        }
    }

    abstract class Provider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
