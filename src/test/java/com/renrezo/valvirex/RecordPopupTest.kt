/*
 * Walks through the record popup shown after an answered call: its texts, the schedule tab's
 * calendar with month paging and day selection, the time picker, and the saved schedule. frames
 * runs UI tasks, delayed ones included, three times, so calendar scrolls and rebinds can finish.
 * dayCells collects every day text view by id, and shownDay picks the cell with a given number
 * whose color is not the inactive one.
 */
package com.renrezo.valvirex

import android.telecom.Call
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.TimePicker
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import stubs.Phone

class RecordPopupTest : PhoneTest() {
    private fun frames() = repeat(3) { ShadowLooper.runUiThreadTasksIncludingDelayedTasks() }

    private fun dayCells(view: View): List<TextView> = when {
        view.id == R.id.calendarDayText -> listOf(view as TextView)
        view is ViewGroup -> (0 until view.childCount).flatMap { dayCells(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The day cell of the shown month with this day number. */
    private fun shownDay(popup: View, dayOfMonth: Int): TextView = dayCells(popup.findViewById(R.id.calendar_view))
        .first { it.text == "$dayOfMonth" && it.currentTextColor != app.getColor(R.color.calendarInActive) }

    @Test
    fun answeredCallShowsRecordPopupWithTabsCalendarAndTime() {
        phone.contacts.add(Phone.Contact("650-555-0100", "Kim", "Acme", "CEO", null))
        backend.store("store-1").tags["16505550100"] = "VIP"
        phone.screen("650-555-0100", Call.Details.DIRECTION_INCOMING)
        phone.callState(TelephonyManager.CALL_STATE_RINGING)
        // Waiting for the tag makes sure the incoming popup has loaded before the call is
        // answered.
        phone.settle { Phone.texts(phone.popup()).contains("VIP") }
        phone.callState(TelephonyManager.CALL_STATE_OFFHOOK)
        phone.callState(TelephonyManager.CALL_STATE_IDLE)
        val popup = phone.popup()!!
        assertEquals(listOf("Kim", "Acme, CEO", "+1 650-555-0100", "VIP", "0 min 0 s Calls. Recorded.", "Memo", "Schedule",
            "Verified", "Spam", "Save"), Phone.texts(popup))

        popup.findViewById<View>(R.id.ll_schedule_button).performClick()
        frames()
        // The schedule tab hides the memo field.
        assertEquals(View.GONE, popup.findViewById<View>(R.id.et_memo_content).visibility)
        val today = LocalDate.now()
        val title = popup.findViewById<TextView>(R.id.tv_month_year_text)
        popup.findViewById<View>(R.id.iv_next_month_image).performClick()
        frames()
        // In a non-Korean locale, the title is the year then the month's enum name, such as MARCH.
        assertEquals("${today.plusMonths(1).year} ${today.plusMonths(1).month}", title.text.toString())
        popup.findViewById<View>(R.id.iv_previous_month_image).performClick()
        frames()
        assertEquals("${today.year} ${today.month}", title.text.toString())

        // Today's cell is white before any day is picked.
        assertEquals(app.getColor(R.color.calendarWhite), shownDay(popup, today.dayOfMonth).currentTextColor)
        // Picks the 15th, or the 16th when today is the 15th, so the chosen day is never today.
        val day = today.withDayOfMonth(if (today.dayOfMonth == 15) 16 else 15)
        (shownDay(popup, day.dayOfMonth).parent as View).performClick()
        frames()
        // The click went to the cell's parent, which holds the listener. The picked day turns
        // blue, and the button shows it as MM-dd(E).
        assertEquals(app.getColor(R.color.calendarBlue), shownDay(popup, day.dayOfMonth).currentTextColor)
        assertEquals(DateTimeFormatter.ofPattern("MM-dd(E)").format(day), popup.findViewById<TextView>(R.id.tv_calendar_button_text).text.toString())

        assertEquals("Select a time", popup.findViewById<TextView>(R.id.tv_time_button_text).text.toString())
        popup.findViewById<View>(R.id.fl_time_button).performClick()
        assertTrue(popup.findViewById<View>(R.id.ll_time_picker_module).isShown)
        popup.findViewById<TimePicker>(R.id.time_picker).apply { hour = 15; minute = 30 }
        // 15:30 appears on the button as PM 03:30, with the marker before the time.
        assertEquals("PM 03:30", popup.findViewById<TextView>(R.id.tv_time_button_text).text.toString())

        popup.findViewById<View>(R.id.fl_calender_button).performClick()
        // Twelve next-month clicks, with frames after each, move the title exactly one year ahead.
        repeat(12) { popup.findViewById<View>(R.id.iv_next_month_image).performClick(); frames() }
        val nextYear = day.plusYears(1)
        assertEquals("${nextYear.year} ${nextYear.month}", title.text.toString())
        (shownDay(popup, nextYear.dayOfMonth).parent as View).performClick()
        popup.findViewById<View>(R.id.rl_save_button).performClick()
        phone.settle { backend.store("store-1").calls.isNotEmpty() }
        // The saved schedule starts with the date a year after the first pick and the time 15:30.
        // Picking a day after the time replaces the date but keeps the time.
        assertTrue(backend.store("store-1").calls.single().schedule.startsWith("${nextYear}T15:30"))
    }
}
