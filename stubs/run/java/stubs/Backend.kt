// Replacement for the app's backend (https://api.example), which cannot be had here: a small server
// on 127.0.0.1 that answers the four calls of RetrofitSaveCallMemoApi from what it stored, per store,
// in memory. Point the app at it with the "api.url" system property (url below).
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.InetAddress
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class Backend : Dispatcher() {

    /** One call of a lead; spam is null for a call stored without the record popup's choice. */
    data class Call(
        val id: Int,
        val phone: String,
        val callStartDatetime: String,
        val missedCall: Boolean,
        val durationSecond: Long = 0,
        val memo: String = "",
        val schedule: String = "",
        val spam: Boolean? = null,
        val recording: String? = null,
        val recordingKept: Boolean = false,
    )

    class Store {
        val calls = mutableListOf<Call>()
        /** A lead's tag is set on the app's screens; here it is seed data. */
        val tags = mutableMapOf<String, String>()
        /** Keeping recordings is a paid service; only a test's own call marks a store as paid. */
        var paid = false
    }

    val stores = ConcurrentHashMap<String, Store>()
    /** Every request as it arrived, for checks on headers. */
    val requests = mutableListOf<RecordedRequest>()
    private val server = MockWebServer()
    private val gson = Gson()
    private val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")

    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/"
    }

    fun stop() = server.shutdown()

    fun store(storeId: String): Store = stores.getOrPut(storeId) { Store() }

    override fun dispatch(request: RecordedRequest): MockResponse {
        synchronized(requests) { requests.add(request) }
        if (request.getHeader("access-token").isNullOrEmpty()) {
            return reply(401, null, "AUTH_REQUIRED", "Please log in again")
        }
        val url = request.requestUrl!!
        val segments = url.pathSegments
        if (segments.size < 5 || segments.subList(0, 3) != listOf("api", "v1", "stores")) {
            return reply(404, null, "NOT_FOUND", "No such API")
        }
        val store = store(segments[3])
        val phone = digits(url.queryParameter("phone") ?: "")
        synchronized(store) {
            return when (request.method + " " + segments.drop(4).joinToString("/")) {
                "GET leads/spam" -> reply(200, mapOf("spam" to (store.calls.lastOrNull { it.phone == phone && it.spam != null }?.spam ?: false)))
                "GET leads/summary" -> reply(200, summary(store, phone))
                "POST leads/histories/tel" -> {
                    val body = gson.fromJson(request.body.readUtf8(), JsonObject::class.java)
                    val call = Call(store.calls.size + 1, digits(body["receivePhone"].asString),
                        body["callStartDatetime"].asString, body["missedCall"].asBoolean)
                    store.calls.add(call)
                    reply(200, mapOf("telHistoryId" to call.id))
                }
                "POST leads/histories/tel-record-memo" -> saveMemo(store, request)
                else -> reply(404, null, "NOT_FOUND", "No such API")
            }
        }
    }

    private fun saveMemo(store: Store, request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        val fields = mutableMapOf<String, String>()
        var recording: String? = null
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disposition)!!.groupValues[1]
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (fileName != null) {
                    recording = "$fileName (${part.body.readByteString().size} bytes)"
                } else {
                    fields[name] = part.body.readUtf8()
                }
            }
        }
        val call = Call(
            store.calls.size + 1, digits(fields["receivePhone"] ?: ""), fields["callStartDatetime"] ?: "", false,
            fields["durationSecond"]?.toLongOrNull() ?: 0, fields["memo"] ?: "", fields["scheduleStartDateTime"] ?: "",
            fields["spam"] == "true", recording, recording != null && store.paid,
        )
        store.calls.add(call)
        val (status, text) = when {
            recording == null -> 0 to "No recording to upload"
            store.paid -> 1 to "Recording uploaded"
            else -> 2 to "Recording not kept: no paid plan"
        }
        return reply(200, mapOf(
            "telHistoryId" to call.id,
            "memoHistoryId" to call.id,
            "record" to mapOf("fileUploadStatus" to status, "fileUploadStatusText" to text),
        ))
    }

    private fun summary(store: Store, phone: String): Map<String, Any?> {
        val calls = store.calls.filter { it.phone == phone }
        val tag = store.tags[phone]
        val memo = calls.lastOrNull { it.memo.isNotEmpty() }
        val tel = calls.lastOrNull()
        val schedule = calls.lastOrNull { it.schedule.isNotEmpty() }
        return mapOf(
            "lead" to if (calls.isEmpty() && tag == null) null else mapOf(
                "leadId" to phone, "phone" to phone, "tagName" to tag, "callCount" to calls.size,
                "memoCount" to calls.count { it.memo.isNotEmpty() },
                "recordCount" to calls.count { it.recordingKept },
            ),
            "recentMemo" to memo?.let { mapOf("historyId" to "${it.id}", "type" to "MEMO", "body" to it.memo) },
            "recentTel" to tel?.let { mapOf("historyId" to "${it.id}", "type" to "TEL", "callStartDatetime" to isoTime(it.callStartDatetime)) },
            "recentSchedule" to schedule?.let { mapOf("memo" to it.memo, "startTime" to isoTime(it.schedule)) },
        )
    }

    /** The app sends ZonedDateTime.toString(); the popup reads whole seconds with an offset. */
    private fun isoTime(text: String): String =
        OffsetDateTime.from(ZonedDateTime.parse(text)).withNano(0).format(iso)

    private fun digits(phone: String) = phone.filter { it.isDigit() }

    private fun reply(code: Int, response: Any?, errorCode: String? = null, errorMessage: String? = null): MockResponse {
        val body = mutableMapOf<String, Any?>("success" to (errorCode == null), "response" to response)
        if (errorCode != null) body["error"] = mapOf("errorCode" to errorCode, "errorMessage" to errorMessage)
        return MockResponse().setResponseCode(code)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(body))
    }
}
