/*
 * Sets a text view to the given month's year and month, with a Korean format when the device
 * language is ko.
 */
package com.renrezo.valvirex

import android.widget.TextView
import com.kizitonwose.calendar.core.CalendarMonth
import java.util.Locale

class MonthYearTitleListener(private val tvMonthYearText: TextView) : (CalendarMonth) -> Unit {

    override fun invoke(month: CalendarMonth) {
        val language = Locale.getDefault().language
        // Korean uses the 1-based month number; other languages get the upper-case Month enum
        // name, such as MARCH.
        tvMonthYearText.text = when (language) {
            "ko" -> {
                "${month.yearMonth.year}년 ${month.yearMonth.monthValue}월"
            }
            else -> {
                "${month.yearMonth.year} ${month.yearMonth.month}"
            }
        }
    }
}
