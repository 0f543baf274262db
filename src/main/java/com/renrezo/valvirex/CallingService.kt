/*
 * Runs as a foreground service that reacts to call-state actions and shows overlay popups over
 * other apps. When an incoming call arrives it shows a summary popup filled from a lead-summary
 * request. A missed or rejected call is reported to the server when the line goes idle. An
 * answered call, or an outgoing one, instead opens a record popup where the user writes a memo,
 * picks a callback date and time and marks the number as spam. Saving that popup uploads the memo
 * together with the newest audio file saved after the call started, and shows upload progress in
 * the foreground notification. Call details and popup state live in mutable fields shared by every
 * step, so the order of the START_FOREGROUND, OFFHOOK_CALL, IDLE_CALL and OUTGOING_CALL actions
 * decides which popup or upload happens.
 */
package com.renrezo.valvirex

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.firstDayOfWeekFromLocale
import com.kizitonwose.calendar.core.nextMonth
import com.kizitonwose.calendar.core.previousMonth
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.MonthDayBinder
import com.renrezo.valvirex.common.ContextUtils
import com.renrezo.valvirex.data.pref.SharedPreferenceKey
import com.renrezo.valvirex.data.pref.SharedPreferenceUtil
import com.renrezo.valvirex.network.data.response.CountingRequestBody
import com.renrezo.valvirex.network.salesking.RetrofitManager
import com.renrezo.valvirex.network.salesking.data.FormDataUtil
import com.renrezo.valvirex.network.salesking.data.ResultAPI
import com.renrezo.valvirex.network.salesking.data.safeApiCall

import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CallingService : Service() {

    // 퍼미션 모달 관련
    private var windowManager: WindowManager?= null

    // rootview 관련
    private var rootView: View? = null
    private var inflate: LayoutInflater? = null

    // 전화 수신 관련
    private var isReceivedCall = false
    /**
     * Becomes true when a call is answered or placed, and is what lets IDLE_CALL open the record
     * popup instead of doing nothing.
     */
    private var isOffHookState = false
    /**
     * Set when an incoming call starts ringing and cleared only by OFFHOOK_CALL, so an idle with
     * this still true is treated as a call that was never answered.
     */
    private var isAbsentCall = false
    private var callCompany = ""
    private var callName = ""
    private var zoneDateTimeNow = ""
    /**
     * Contact photo row id taken from the intent; values of 0 or less skip the photo lookup in
     * both popups.
     */
    private var callProfileId = 0L
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Every network call runs here on the IO dispatcher, and results are handed to the main looper
     * before touching views or showing toasts.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    internal var serverPhoneNumber = ""
    /**
     * Moment the call began; it sets the talk time shown in the record popup and is the cutoff for
     * picking the recording file.
     */
    private var offHookData = Date()
    private var isSpamBlock = false
    /**
     * True for calls that started as incoming and false after OUTGOING_CALL, so the spam check at
     * idle only suppresses incoming calls.
     */
    private var isOriginalReceivedPhone = false

    // 팝업용
    private var isMemoState = false
    /**
     * Time of the last progress notification, used to post at most about one update per second.
     */
    private var notifyTime = Date().time
    /**
     * Live copy of the memo field, kept so the memo can still be uploaded after its popup view has
     * been removed.
     */
    private var wholeMemoText = ""
    /**
     * Tag text from the first summary request, reused by the record popup so it does not have to
     * fetch it again.
     */
    private var wholeTagText = ""

    // 캘린더 위젯
    private val mSelectionFormatter = DateTimeFormatter.ofPattern("MM월 dd일(E)")
    private val mDefaultSelectionFormatter = DateTimeFormatter.ofPattern("MM-dd(E)")
    private var selectedDate: LocalDate? = null
    /**
     * Captured once when the service object is created, and used both as the first selected date
     * and as the highlighted day in the calendar.
     */
    private val today = LocalDate.now()
    /**
     * Holds the chosen callback date from selectDate and the time from the picker; saveFileCloud
     * turns it into the schedule timestamp.
     */
    private val scheduleCalendar = Calendar.getInstance()
    private lateinit var mTimePicker: TimePicker
    private lateinit var mTimeButtonText: TextView
    private lateinit var mCalendarButtonText: TextView
    private lateinit var mCalendarView: CalendarView
    /**
     * Placeholder text for the time button; saveFileCloud compares the button text with it to tell
     * whether a time was ever picked.
     */
    private var timeInitText = ""

    // events
    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context in the language saved in preferences, so every getString in this
        // service uses that language and not the system one.
        if (SharedPreferenceUtil.getString(newBase, SharedPreferenceKey.used_language) != null) {
            val language = SharedPreferenceUtil.getString(newBase, SharedPreferenceKey.used_language)
            val locale = Locale(language!!)
            super.attachBaseContext(ContextUtils.updateLocale(newBase, locale))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun onCreate() {
        super.onCreate()
        timeInitText = getString(R.string.time_required)
        inflate = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager // 모달 등장용
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "salesKing" // 알림 채널명
        // The channel is created only when it is missing, so repeated service starts reuse it.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val notificationChannel =
                NotificationChannel(channelId, "alarmManager", NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // The builder is kept in a field because saveFileCloud later changes its progress and text
        // and posts it again under the same id 1.
        notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.mipmap.noti_small_icon)
        val notification = notificationBuilder!!.build()
        // From Android R on, the foreground start declares the microphone service type; older
        // versions take no type argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        } else {
            startForeground(1, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            Actions.START_FOREGROUND -> {
                removePopup()
                if (isMemoState) {
                    // 미처 소멸 못시킨 팝업 있으면 자동 업로드
                    saveFileCloud(wholeMemoText, false)
                }
                // These fields are overwritten only after saveFileCloud above has already built
                // its form bodies, so a leftover memo is uploaded with the previous call's number
                // and start time.
                serverPhoneNumber = intent.getStringExtra(CallExtra.EXTRA_CALL_NUMBER).toString()
                callCompany = intent.getStringExtra(CallExtra.EXTRA_COMPANY).toString()
                callName = intent.getStringExtra(CallExtra.EXTRA_CALL_NAME).toString()
                callProfileId = intent.getLongExtra(CallExtra.EXTRA_PROFILE, 0L)
                isSpamBlock = intent.getBooleanExtra(CallExtra.EXTRA_SPAM_BLOCK, false)
                isOffHookState = false
                isReceivedCall = true
                // All three flags start true for a ringing call; OFFHOOK_CALL later flips them if
                // the user answers.
                isAbsentCall = true
                isOriginalReceivedPhone = true

                // Blocked spam numbers get no popup, and without overlay permission the summary
                // request is never sent either.
                if (Settings.canDrawOverlays(baseContext) && !isSpamBlock) {
                    // 다른 앱 위에 그리기 권한이 있다면
                    firstPopupDraw()
                }
            }
            Actions.OFFHOOK_CALL -> {
                // Only a call that was ringing counts, so an off-hook state that follows
                // OUTGOING_CALL keeps the start time recorded there.
                if (isReceivedCall) {
                    offHookData = Date()
                    zoneDateTimeNow = ZonedDateTime.now().toString()
                    isOffHookState = true
                    isReceivedCall = false
                    isAbsentCall = false
                }
            }
            Actions.IDLE_CALL -> {
                removePopup()
                // An incoming call marked as spam is dropped at idle; an outgoing call still goes
                // through even if the spam flag is set.
                if (!(isSpamBlock && isOriginalReceivedPhone)) {
                    // A call that never went off-hook is reported as missed or rejected; an
                    // answered or placed call opens the record popup only if overlays are allowed.
                    if (isAbsentCall) {
                        // 부재중, 거절, 거부 전화 업로드
                        val retrofitManager = RetrofitManager()
                        val leadHistoryTelApi = retrofitManager.postLeadHistoryTel(baseContext)
                        val storeIdText = SharedPreferenceUtil.getString(baseContext, SharedPreferenceKey.store_id)
                        scope.launch {
                            when(val result = safeApiCall({ postLeadsHistoryTelForStartCommand(
                                leadHistoryTelApi,
                                this@CallingService, storeIdText
                            ) }, baseContext)) {
                                is ResultAPI.Success -> {
                                    // The coroutine runs on an IO thread, so the toast is posted
                                    // to the main looper with no delay.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        Toast.makeText(baseContext, getString(R.string.absent_upload_success), Toast.LENGTH_SHORT).show()
                                    }, 0)
                                }
                                is ResultAPI.Error -> {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        Toast.makeText(baseContext, result.exception, Toast.LENGTH_SHORT).show()
                                    }, 0)
                                }
                            }
                        }
                    } else if (isOffHookState && Settings.canDrawOverlays(baseContext)) {
                        idlePopupShow()
                    }
                }
            }
            Actions.OUTGOING_CALL -> {
                // 발신
                isMemoState = false
                wholeMemoText = ""
                wholeTagText = ""
                offHookData = Date()
                zoneDateTimeNow = ZonedDateTime.now().toString()
                isOffHookState = true
                isOriginalReceivedPhone = false
                serverPhoneNumber = intent.getStringExtra(CallExtra.EXTRA_CALL_NUMBER).toString()
                callCompany = intent.getStringExtra(CallExtra.EXTRA_COMPANY).toString()
                callName = intent.getStringExtra(CallExtra.EXTRA_CALL_NAME).toString()
                callProfileId = intent.getLongExtra(CallExtra.EXTRA_PROFILE, 0L)
                isSpamBlock = intent.getBooleanExtra(CallExtra.EXTRA_SPAM_BLOCK, false)
            }
        }
        // If the system kills the service it is not restarted; the next call-state intent starts
        // it again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // The notification is detached, the overlay removed and the coroutine scope cancelled, so
        // uploads still in flight stop when the service is destroyed.
        stopForeground(STOP_FOREGROUND_DETACH)
        removePopup()
        windowManager = null
        inflate = null
        scope.cancel()
        // The telephony callback is held statically on CallReceiver and can only be unregistered
        // from Android S on, so older versions skip this step.
        if (CallReceiver.telephonyCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val telephonyManager = baseContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.unregisterTelephonyCallback(CallReceiver.telephonyCallback!!)
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Both popups share rootView, so only one overlay exists at a time, and clearing it makes a
     * second call a no-op.
     */
    private fun removePopup() {
        if (rootView != null && windowManager != null) {
            windowManager!!.removeView(rootView)
            rootView = null
        }
    }

    /**
     * From Android R on, the system bar insets are taken off the window width; older versions
     * report the raw display width.
     */
    private fun getDeviceWidth(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager!!.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

            windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val displayMetrics = DisplayMetrics()
            windowManager!!.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }
    }

    private fun getDeviceHeight(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager!!.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

            windowMetrics.bounds.height() - insets.top - insets.bottom
        } else {
            val displayMetrics = DisplayMetrics()
            windowManager!!.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.heightPixels
        }
    }

    /**
     * Reads the photo blob of one contact data row by id and returns it scaled and rounded, or
     * null when there is no cursor or the row holds no data.
     */
    private fun loadContactPhoto(cr: ContentResolver, photoId: Long) :Bitmap? {
        val uri:Uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId)
        val cursor = cr.query(
            uri, //Uri
            arrayOf(ContactsContract.CommonDataKinds.Photo.PHOTO), //projection
            null, // select
            null, //selectArgs
            null) // sortOrder
            ?: return null
        var data: ByteArray? = null
        try {
            if (cursor.moveToFirst()) {
                data = cursor.getBlob(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return if (data != null) {
            // A blob that cannot be decoded gives a null bitmap, which resizingBitmap passes
            // through as null.
            resizingBitmap(BitmapFactory.decodeByteArray(data, 0, data.size))
        } else {
            Log.d("<<CONTACT_PHOTO>>", "second try also failed")
            null
        }
    }

    /**
     * Scales so that the width, or else the height, becomes 72 px; for example 144x96 gives wp
     * 1.44, f 50, fp 0.5 and so 72x48, while 60x120 goes to the height branch and gives 36x72.
     */
    private fun resizingBitmap(oBitmap: Bitmap?) : Bitmap? {
        if (oBitmap == null) {
            return null
        }
        var width = oBitmap.width.toFloat()
        var height = oBitmap.height.toFloat()
        if (width > 72f) {
            val wp = width / 100
            val f = 72f / wp
            val fp = f / 100
            width *= fp
            height *= fp
        } else if (height > 72f) {
            val hp = height / 100
            val f = 72f / hp
            val fp = f / 100
            width *= fp
            height *= fp
        }
        val bitmap = Bitmap.createScaledBitmap(oBitmap, width.toInt(), height.toInt(), true)
        return getRoundedCornerBitmap(bitmap)
    }

    private fun dpToPx(context: Context, dp: Float): Float {
        val density = context.resources.displayMetrics.density
        return dp * density
    }

    /**
     * Draws a rounded rectangle with a 36 px radius and then paints the bitmap with SRC_IN, so
     * only pixels inside that shape are kept; a 72x72 image comes out as a circle.
     */
    private fun getRoundedCornerBitmap(bitmap: Bitmap) : Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = 36f
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Builds the incoming-call popup from the fields set by START_FOREGROUND, adds it to the
     * window right away, then fills the counts, recent memo, callback and tag once the summary
     * request returns.
     */
    private fun firstPopupDraw() {
        // 업로드 진행하기 전에 전화 수신 시 저장해뒀던 정보들로 팝업 렌더링
        if (windowManager == null) {
            windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        if (inflate == null) {
            inflate = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
        val deviceWidth = getDeviceWidth()

        // The width is in raw pixels: a 1080 px usable width gives a 1036 px popup.
        val params = WindowManager.LayoutParams(
            deviceWidth - 44, // 가로 너비
            WindowManager.LayoutParams.WRAP_CONTENT, // 세로 너비
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // Android O 버전 이상이면서 다른 앱 위에 그리기 권한 있을 경우
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            PixelFormat.TRANSLUCENT // 반투명
        )
        params.dimAmount = 0.3f // 화면 디밍 처리
        params.gravity = Gravity.CENTER

        rootView = inflate!!.inflate(R.layout.call_popup, null)

        // 수신 전화 render
        windowManager!!.addView(rootView, params)
        // The local copy shadows the field so the lines below can use a non-null view; the async
        // callback refers to the field again by name.
        val rootView = rootView!!
        val callNameText = rootView.findViewById<TextView>(R.id.tv_call_name)
        val callPosition = rootView.findViewById<TextView>(R.id.tv_call_position)
        val callNumber = rootView.findViewById<TextView>(R.id.tv_call_number)
        val callProfile = rootView.findViewById<ImageView>(R.id.iv_call_profile)
        val confirmButton = rootView.findViewById<RelativeLayout>(R.id.rl_confirm_button)
        val tagText = rootView.findViewById<TextView>(R.id.tv_tag_text)

        if (callName.length > 0) {
            callNameText.text = callName
            callPosition.text = callCompany
        } else {
            callNameText.text = getString(R.string.unknown_contents)
            callPosition.visibility = View.GONE
        }
        callNumber.text = serverPhoneNumber

        // The contact photo is read from the content resolver on the calling thread, before the
        // network request starts.
        if (callProfileId > 0) {
            val cr = baseContext.contentResolver
            callProfile.setImageBitmap(loadContactPhoto(cr, callProfileId))
        }

        confirmButton.setOnClickListener {
            removePopup()
        }

        val retrofitManager = RetrofitManager()
        val callSummeryApi = retrofitManager.getCallSummeryApi(baseContext)
        val storeIdText = SharedPreferenceUtil.getString(baseContext, SharedPreferenceKey.store_id)
        scope.launch {
            when(val result = safeApiCall({ getCallSummeryForFirstPopup(
                callSummeryApi,
                this@CallingService, storeIdText
            ) }, baseContext)) {
                is ResultAPI.Success -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        // By the time the response arrives the popup may be gone or replaced, so
                        // the current field is checked and not the view captured at launch.
                        this@CallingService.rootView?.run {
                            val callContent = findViewById<TextView>(R.id.tv_call_content_receive)
                            val memoTitle = findViewById<TextView>(R.id.tv_memo_title)
                            val callbackTitle = findViewById<TextView>(R.id.tv_callback_title)
                            val memoContent = findViewById<TextView>(R.id.tv_memo_content)

                            // If the record popup has taken the window, these ids may not exist in
                            // it, and findViewById then returns null; the update is skipped in
                            // that case.
                            if (callContent != null
                                && memoTitle != null
                                && callbackTitle != null
                                && memoContent != null) {
                                val nowTime = Date()
                                // The XXX part expects the offset written as an ISO form such as
                                // +09:00 after the seconds.
                                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
                                val summaryResponse = result.data
                                val callCount = summaryResponse.response?.lead?.callCount ?: 0
                                val memoCount = summaryResponse.response?.lead?.memoCount ?: 0
                                val recentMemoBody = summaryResponse.response?.recentMemo?.body ?: ""

                                val recentCallDate = summaryResponse.response?.recentTel?.callStartDatetime?.let {
                                    sdf.parse(it)
                                }

                                val recentScheduleDate = summaryResponse.response?.recentSchedule?.startTime?.let {
                                    sdf.parse(it)
                                }

                                val recentScheduleMemo = summaryResponse.response?.recentSchedule?.memo ?: ""

                                // Korean devices get a format with Korean date units; others get
                                // the default yyyy-MM-dd a hh:mm form.
                                val recentScheduleDateText = if (recentScheduleDate != null) {
                                    val dateFormat = SimpleDateFormat("yyyy-MM-dd a hh:mm", Locale.getDefault())
                                    (if (Locale.getDefault().language == "ko") {
                                        SimpleDateFormat("yyyy년 MM월 dd일 a hh시 mm", Locale.KOREAN)
                                    } else {
                                        dateFormat
                                    }).format(recentScheduleDate.time)
                                } else {
                                    ""
                                }

                                callbackTitle.text = if (summaryResponse.response?.recentSchedule != null) {
                                        "$recentScheduleDateText $recentScheduleMemo"
                                    } else {
                                        getString(R.string.no_callback_schedule)
                                    }

                                // Without a recent call date the gap is 0, and the label below
                                // then stays empty.
                                val timeTerm = if (recentCallDate != null) {
                                    nowTime.time - recentCallDate.time
                                } else {
                                    0L
                                }

                                wholeTagText = summaryResponse.response?.lead?.tagName ?: getString(R.string.no_tags)

                                // The largest unit that fits wins and the value is cut down to a
                                // whole number: 90,000 ms is 1 minute, and 100,000,000 ms is 1
                                // day.
                                val timeString = if (timeTerm >= 1000 * 60 * 60 * 24) {
                                    "${timeTerm / (1000 * 60 * 60 * 24)}${getString(R.string.day)}${getString(R.string.before)}"
                                } else if (timeTerm >= 1000 * 60 * 60) {
                                    "${timeTerm / (1000 * 60 * 60)}${getString(R.string.hour)}${getString(R.string.before)}"
                                } else if (timeTerm >= 1000 * 60) {
                                    "${timeTerm / (1000 * 60)}${getString(R.string.minute)}${getString(R.string.before)}"
                                } else if (timeTerm > 0L) {
                                    "${timeTerm / (1000)}${getString(R.string.second)}${getString(R.string.before)}"
                                } else {
                                    ""
                                }

                                val callContentUpdate = "${getString(R.string.call)} ${callCount}, ${getString(R.string.recent_call)} $timeString"
                                val memoTitleUpdate = "${getString(R.string.memo)} $memoCount"
                                callContent.text = callContentUpdate
                                memoTitle.text = memoTitleUpdate
                                memoContent.text = recentMemoBody
                                tagText.text = wholeTagText
                            }
                        }
                    }, 0)
                }
                is ResultAPI.Error -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        Toast.makeText(baseContext, result.exception, Toast.LENGTH_SHORT).show()
                    }, 0)
                }
            }
        }
    }

    /**
     * Builds the record popup after an answered or placed call, wires the schedule, memo and spam
     * controls, and sets the calendar and picker defaults before the user can save.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun idlePopupShow() {
        if (windowManager == null) {
            windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        if (inflate == null) {
            inflate = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
        val deviceWidth = getDeviceWidth()
        val deviceHeight = getDeviceHeight()

        val duringTime = Date().time - offHookData.time
        // Minutes do not wrap at 60. A call of 3,725,000 ms is shown as 62 minutes 5 seconds.
        val duringTimeMinute = duringTime / 1000 / 60
        val duringTimeSecond = (duringTime / 1000) % 60
        val duringLabelText = "$duringTimeMinute ${getString(R.string.minute)} $duringTimeSecond ${getString(R.string.second)} ${getString(R.string.call)}. ${getString(R.string.call_record)}."

        rootView = inflate!!.inflate(R.layout.record_popup, null)
        // 수신 전화 render
        val callNameText = rootView!!.findViewById<TextView>(R.id.tv_call_name)
        val callPosition = rootView!!.findViewById<TextView>(R.id.tv_call_position)
        val callNumber = rootView!!.findViewById<TextView>(R.id.tv_call_number)
        val callProfile = rootView!!.findViewById<ImageView>(R.id.iv_call_profile)
        val saveButton = rootView!!.findViewById<RelativeLayout>(R.id.rl_save_button)
        val memoContent = rootView!!.findViewById<EditText>(R.id.et_memo_content)
        val callContent = rootView!!.findViewById<TextView>(R.id.tv_call_content)
        val tagText = rootView!!.findViewById<TextView>(R.id.tv_tag_text)
        val scheduleButtonLayout = rootView!!.findViewById<LinearLayout>(R.id.ll_schedule_button)
        val memoButtonLayout = rootView!!.findViewById<LinearLayout>(R.id.ll_note_button)
        val scheduleImage = rootView!!.findViewById<ImageView>(R.id.iv_schedule_button_image)
        val memoImage = rootView!!.findViewById<ImageView>(R.id.iv_note_button_image)
        val timeButtonContent = rootView!!.findViewById<LinearLayout>(R.id.ll_time_content)
        val calendarButton = rootView!!.findViewById<FrameLayout>(R.id.fl_calender_button)
        val timeButton = rootView!!.findViewById<FrameLayout>(R.id.fl_time_button)
        val calendarBox = rootView!!.findViewById<LinearLayout>(R.id.ll_calendar_module)
        val timeBox = rootView!!.findViewById<LinearLayout>(R.id.ll_time_picker_module)
        val leftButton = rootView!!.findViewById<ImageView>(R.id.iv_previous_month_image)
        val monthYearText = rootView!!.findViewById<TextView>(R.id.tv_month_year_text)
        val rightButton = rootView!!.findViewById<ImageView>(R.id.iv_next_month_image)
        val verifyButton = rootView!!.findViewById<LinearLayout>(R.id.ll_verify_button)
        val spamButton = rootView!!.findViewById<LinearLayout>(R.id.ll_spam_button)
        val verifyImage = rootView!!.findViewById<ImageView>(R.id.iv_verify_image)
        val verifyText = rootView!!.findViewById<TextView>(R.id.tv_verify_text)
        val spamImage = rootView!!.findViewById<ImageView>(R.id.iv_spam_image)
        val spamText = rootView!!.findViewById<TextView>(R.id.tv_spam_text)
        // These lateinit fields are first set here, so selectDate, the binders and saveFileCloud
        // may only run after this popup has been built at least once.
        mTimePicker = rootView!!.findViewById(R.id.time_picker)
        mCalendarView = rootView!!.findViewById(R.id.calendar_view)
        mCalendarButtonText = rootView!!.findViewById(R.id.tv_calendar_button_text)
        mTimeButtonText = rootView!!.findViewById(R.id.tv_time_button_text)

        val params = WindowManager.LayoutParams(
            deviceWidth - 44, // 가로 너비
            WindowManager.LayoutParams.WRAP_CONTENT, // 세로 너비
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // Android O 버전 이상이면서 다른 앱 위에 그리기 권한 있을 경우
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            PixelFormat.TRANSLUCENT // 반투명
        )
        params.gravity = Gravity.CENTER
        params.dimAmount = 0.3f // 화면 디밍 처리

        // The view is added before the calendar is set up, so later calendar work happens on a
        // view that is already attached.
        windowManager!!.addView(rootView, params)
        mCalendarView.monthHeaderBinder = MonthHeaderBinder()

        // 달력 노출
        calendarButton.setOnClickListener {
            calendarButton.setBackgroundResource(R.drawable.button_background)
            timeButton.background = null
            calendarBox.visibility = View.VISIBLE
            timeBox.visibility = View.GONE
        }

        timeButton.setOnClickListener {
            timeButton.setBackgroundResource(R.drawable.button_background)
            calendarButton.background = null
            calendarBox.visibility = View.GONE
            timeBox.visibility = View.VISIBLE
        }

        // The month-year title follows scrolling through this listener, and the arrows below
        // scroll one month from the first visible month.
        mCalendarView.monthScrollListener = MonthYearTitleListener(monthYearText)

        rightButton.setOnClickListener {
            val firstVisibleMonth = mCalendarView.findFirstVisibleMonth()
            firstVisibleMonth?.let { mCalendarView.scrollToMonth(it.yearMonth.nextMonth) }
        }

        leftButton.setOnClickListener {
            val firstVisibleMonth = mCalendarView.findFirstVisibleMonth()
            firstVisibleMonth?.let { mCalendarView.scrollToMonth(it.yearMonth.previousMonth) }
        }

        // Only a change here replaces the placeholder text, and that is what makes saveFileCloud
        // send a schedule time at all.
        mTimePicker.setOnTimeChangedListener { _, hour, minute ->
            val sdf = SimpleDateFormat("a hh:mm", Locale.getDefault())
            scheduleCalendar.set(Calendar.HOUR_OF_DAY, hour)
            scheduleCalendar.set(Calendar.MINUTE, minute)
            mTimeButtonText.text = sdf.format(scheduleCalendar.time)
        }

        scheduleButtonLayout.setOnClickListener {
            scheduleImage.setImageResource(R.mipmap.ic_menu_collapse)
            timeButtonContent.visibility = View.VISIBLE
            memoImage.setImageResource(R.mipmap.ic_menu_expand)
            memoContent.visibility = View.GONE
        }

        memoButtonLayout.setOnClickListener {
            scheduleImage.setImageResource(R.mipmap.ic_menu_expand)
            timeButtonContent.visibility = View.GONE
            memoImage.setImageResource(R.mipmap.ic_menu_collapse)
            memoContent.visibility = View.VISIBLE
        }

        verifyButton.setOnClickListener {
            verifyImage.setImageResource(R.mipmap.ic_verified_user_selected)
            verifyText.setTextColor(getColor(R.color.primary))
            spamImage.setImageResource(R.mipmap.ic_spam)
            spamText.setTextColor(getColor(R.color.spamDefault))
            // This flag is read when saving and sent as the spam field, so the last tap before
            // saving wins.
            isSpamBlock = false
        }

        spamButton.setOnClickListener {
            verifyImage.setImageResource(R.mipmap.ic_verified_user)
            verifyText.setTextColor(getColor(R.color.spamDefault))
            spamImage.setImageResource(R.mipmap.ic_spam_selected)
            spamText.setTextColor(getColor(R.color.spamSelected))
            isSpamBlock = true
        }

        // The highlighted button starts from the spam flag that came with the call.
        if (isSpamBlock) {
            verifyImage.setImageResource(R.mipmap.ic_verified_user)
            verifyText.setTextColor(getColor(R.color.spamDefault))
            spamImage.setImageResource(R.mipmap.ic_spam_selected)
            spamText.setTextColor(getColor(R.color.spamSelected))
        } else { // 기본값
            verifyImage.setImageResource(R.mipmap.ic_verified_user_selected)
            verifyText.setTextColor(getColor(R.color.primary))
            spamImage.setImageResource(R.mipmap.ic_spam)
            spamText.setTextColor(getColor(R.color.spamDefault))
        }

        // Calendar setup selects today and pickerInit then resets the time, so a new popup always
        // starts with today and no chosen time.
        calendarInit()
        pickerInit()

        if (callName.length > 0) {
            callNameText.text = callName
            callPosition.text = callCompany
        } else {
            callNameText.text = getString(R.string.unknown_contents)
            callPosition.visibility = View.GONE
        }
        callNumber.text = serverPhoneNumber
        callContent.text = duringLabelText

        if (callProfileId > 0) {
            val cr = baseContext.contentResolver
            callProfile.setImageBitmap(loadContactPhoto(cr, callProfileId))
        }

        // With no number there is nothing to attach the memo to, so the service just stops.
        saveButton.setOnClickListener {
            if (serverPhoneNumber.length > 0) {
                saveFileCloud(memoContent.text.toString(), true)
            } else {
                stopForeground(STOP_FOREGROUND_DETACH)
                stopSelf()
            }
        }

        // Only a popup for a known number is marked unsaved, so a new incoming call auto-uploads
        // only those.
        if (serverPhoneNumber.length > 0) {
            isMemoState = true
        }
        // Every edit is copied to wholeMemoText, the text the auto-upload in START_FOREGROUND
        // sends once the view is gone.
        memoContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, before: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable) {
                wholeMemoText = editable.toString()
            }
        })
        tagText.text = wholeTagText
        // The tag is fetched only when no summary popup filled it earlier, as after an outgoing
        // call, which clears it.
        if (wholeTagText.isEmpty()) {
            val retrofitManager = RetrofitManager()
            val callSummeryApi = retrofitManager.getCallSummeryApi(baseContext)
            val storeIdText = SharedPreferenceUtil.getString(baseContext, SharedPreferenceKey.store_id)
            scope.launch {
                when(val result = safeApiCall({ getCallSummeryForIdlePopup(
                    callSummeryApi,
                    this@CallingService, storeIdText
                ) }, baseContext)) {
                    is ResultAPI.Success -> {
                        Handler(Looper.getMainLooper()).postDelayed({
                            val summaryResponse = result.data
                            wholeTagText = summaryResponse.response?.lead?.tagName ?: getString(R.string.no_tags)
                            tagText.text = wholeTagText
                        }, 0)
                    }
                    is ResultAPI.Error -> {
                        Handler(Looper.getMainLooper()).postDelayed({
                            Toast.makeText(baseContext, result.exception, Toast.LENGTH_SHORT).show()
                        }, 0)
                    }
                }
            }
        }
    }

    /**
     * Allows scrolling 100 months back and 100 forward from the current month, 201 months in all.
     */
    private fun calendarInit() {
        val currentMonth = YearMonth.now()
        val firstMonth = currentMonth.minusMonths(100)
        val lastMonth = currentMonth.plusMonths(100)
        val firstDayOfWeek = firstDayOfWeekFromLocale()

        configureBinders()

        mCalendarView.setup(firstMonth, lastMonth, firstDayOfWeek)
        mCalendarView.scrollToMonth(currentMonth)
        // Selection is posted so it runs after the calendar view has laid out its months.
        mCalendarView.post { selectDate(today) }
    }

    /**
     * Default time is the next whole hour: 14:37 becomes 15:00, and the button still shows the
     * placeholder until the user picks a time.
     */
    private fun pickerInit() {
        scheduleCalendar.time = Date()
        scheduleCalendar.add(Calendar.HOUR, 1)
        scheduleCalendar.set(Calendar.MINUTE, 0)
        mTimePicker.hour = scheduleCalendar.get(Calendar.HOUR_OF_DAY)
        mTimePicker.minute = 0
        mTimeButtonText.text = timeInitText
    }

    /**
     * Inside the shown month, today keeps its own style even when it is also the selected date,
     * since the today branch is checked first.
     */
    private fun configureBinders() {
        mCalendarView.dayBinder = object : MonthDayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(this@CallingService, view)

            override fun bind(container: DayViewContainer, data: CalendarDay) {
                container.day = data
                val textView = container.textView
                val backgroundView = container.imageBackgroundView
                textView.text = data.date.dayOfMonth.toString()
                if (data.position == DayPosition.MonthDate) { // 이번달 단위
                    when (data.date) {
                        today -> {
                            backgroundView.setBackgroundResource(R.drawable.calendar_today_bg)
                            textView.setTextColor(getColor(R.color.calendarWhite))
                        }
                        selectedDate -> {
                            backgroundView.setBackgroundResource(R.drawable.calendar_selected_bg)
                            textView.setTextColor(getColor(R.color.calendarBlue))
                        }
                        else -> {
                            backgroundView.background = null
                            textView.setTextColor(getColor(R.color.calendarNormal))
                        }
                    }
                } else { // 범위 밖의 달
                    backgroundView.background = null
                    textView.setTextColor(getColor(R.color.calendarInActive))
                }
            }
        }
    }

    /**
     * Updates the button label and the date part of scheduleCalendar, keeping the time the user
     * picked.
     */
    fun selectDate(date: LocalDate) {
        val currentLanguage = Locale.getDefault().language
        mCalendarButtonText.text = if (currentLanguage == "ko") {
            mSelectionFormatter.format(date)
        } else {
            mDefaultSelectionFormatter.format(date)
        }
        // Calendar months are 0-based, so the month is reduced by 1.
        scheduleCalendar.set(Calendar.YEAR, date.year)
        scheduleCalendar.set(Calendar.MONTH, date.monthValue - 1)
        scheduleCalendar.set(Calendar.DATE, date.dayOfMonth)
        // Only the old and new dates are rebound, so just those two cells redraw their selection
        // style.
        if (selectedDate != date) {
            val oldDate = selectedDate
            selectedDate = date
            oldDate?.let { mCalendarView.notifyDateChanged(it) }
            mCalendarView.notifyDateChanged(date)
        }
    }

    @SuppressLint("ResourceType")
    private fun saveFileCloud(memoString: String?, isAllClose: Boolean) {
        removePopup()
        isMemoState = false
        wholeMemoText = ""
        // Progress updates the shared notification builder and reposts it under id 1, so upload
        // progress replaces the foreground notification.
        val listener: CountingRequestBody.Listener = object : CountingRequestBody.Listener {
            override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                if (bytesWritten <= contentLength) {
                    val compareDate = Date().time
                    val notificationManagerCompat = NotificationManagerCompat.from(baseContext)
                    val percentage =
                        if (contentLength > 0) {
                            // Progress is rounded to a whole percent: 512 of 2048 bytes gives 25.
                            val progress = (bytesWritten.toDouble() / contentLength * 100).roundToInt()
                            if (progress == 100) {
                                notificationBuilder!!.setContentText("File Upload complete").setProgress(
                                    0,
                                    0,
                                    false
                                )
                            } else {
                                notificationBuilder!!.setProgress(100, progress, false)
                            }
                            progress
                        } else {
                            notificationBuilder!!.setContentText("File Upload Fail").setProgress(0, 0, false)
                            0
                        }
                    // Posts when at least one second has passed, at 100 percent, or when the
                    // length is zero, so fast updates do not flood the notification.
                    if (compareDate - notifyTime >= 1000 || percentage == 100 || contentLength.toInt() == 0) {
                        notifyTime = compareDate
                        if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            return
                        }
                        notificationManagerCompat.notify(1, notificationBuilder!!.build())
                    }
                }
            }
        }

        val retrofitManager = RetrofitManager()
        val retrofitSaveCallMemoApi = retrofitManager.getRetrofitSaveCallMemoApi(baseContext, listener)
        val filePaths = ArrayList<String?>()

        val collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        val storeIdText = SharedPreferenceUtil.getString(baseContext, SharedPreferenceKey.store_id)
        val projection = arrayOf(
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION)
        val order = MediaStore.Audio.Media.GENERATION_MODIFIED + " DESC"
        var durationSecond = 0L
        val cr = baseContext.contentResolver
        // Only the most recently generated audio row is read, and it counts only if its modified
        // time in seconds is not before the call start in seconds.
        cr.query(collection, projection, null, null, order)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
                val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)

                if (cursor.getLong(dateModifiedColumn) >= (offHookData.time / 1000)) { //offHookData 이후에 생성된 녹음파일
                    filePaths.add(cursor.getString(dataColumn))
                    durationSecond = cursor.getLong(durationColumn) / 1000
                }
            }
        }

        // Without a matching recording the path is empty and no file part is attached.
        val recordLocalPath: String = filePaths.firstOrNull() ?: ""
        //예약날짜 전화시작날짜 형태 변환후 사용
        val scheduleZonedDateTime: String = if (mTimeButtonText.text == timeInitText) {
            ""
        } else {
            // The chosen date and time are turned into an ISO-8601 string with the device's offset
            // and zone id.
            val nowCalendarInstant = scheduleCalendar.toInstant()
            val nowTimeZoneId = TimeZone.getDefault().toZoneId() // 기기의 시간대
            ZonedDateTime.ofInstant(nowCalendarInstant, nowTimeZoneId).toString()
        }

        // Dashes are stripped from the number, so 12-34 is sent as 1234.
        val formDataServerPhone = FormDataUtil.getBody("receivePhone", serverPhoneNumber.replace("-", ""))
        val formDataDuringCall = FormDataUtil.getBody("durationSecond", durationSecond)
        val formDataZoneDateTimeNow = FormDataUtil.getBody("callStartDatetime", zoneDateTimeNow)
        val formDataMemoString = FormDataUtil.getBody("memo", memoString)
        val formDataRecordLocalPath = FormDataUtil.getBody("mobileStoragePath", recordLocalPath)
        // An empty path sends the memo without any audio part.
        val multipartFile =
            if (recordLocalPath.isNotEmpty()) FormDataUtil.getAudioBody("multipartFile", File(recordLocalPath)) else null
        val formDataScheduleZonedDateTime = FormDataUtil.getBody("scheduleStartDateTime", scheduleZonedDateTime)
        val formDataIsSpam = FormDataUtil.getBody("spam", isSpamBlock)

        // All form bodies are already built at this point, so later changes to the call fields do
        // not affect this upload.
        scope.launch {
            when(val result = safeApiCall({ writeCloudMemoForSaveFile(
                retrofitSaveCallMemoApi,
                this@CallingService, storeIdText,
                formDataServerPhone, formDataDuringCall, formDataZoneDateTimeNow, formDataMemoString,
                formDataRecordLocalPath, formDataScheduleZonedDateTime, formDataIsSpam, multipartFile
            ) }, baseContext)) {
                is ResultAPI.Success -> {
                    val saveCallMemo = result.data
                    val responseData = saveCallMemo.response
                    val record = responseData.record
                    val uploadMessage: String =
                        if ((record.fileUploadStatus == 2) || (record.fileUploadStatus == 3)) {
                        getString(R.string.check_your_payment)
                    } else {
                        record.fileUploadStatusText
                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        Toast.makeText(baseContext, uploadMessage, Toast.LENGTH_SHORT).show()
                    }, 0)
                    // The two-second delay lets the toast show before the service stops.
                    if (isAllClose) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            stopForeground(STOP_FOREGROUND_DETACH)
                            stopSelf()
                        }, 2000)
                    }
                }
                is ResultAPI.Error -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        Toast.makeText(baseContext, result.exception, Toast.LENGTH_SHORT).show()
                    }, 0)
                    if (isAllClose) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            stopForeground(STOP_FOREGROUND_DETACH)
                            stopSelf()
                        }, 2000)
                    }
                }
            }
        }
    } // 업로드 로직 끝
}
