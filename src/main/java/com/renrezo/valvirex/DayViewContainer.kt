/*
 * Wraps one calendar day cell, exposing its text and background views and turning a tap on the
 * cell into a date selection on the calling service.
 */
package com.renrezo.valvirex

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.view.ViewContainer
import com.renrezo.valvirex.databinding.CalendarDayLayoutBinding

class DayViewContainer(
    callingService: CallingService,
    view: View
) : ViewContainer(view) {

    init {
        view.setOnClickListener { onDayClicked(this, callingService, view) }
    }

    /**
     * Must be assigned before the cell can be tapped, or the click handler throws; it is read at
     * tap time, so a recycled cell selects the day it was last given.
     */
    lateinit var day: CalendarDay

    val textView: TextView = CalendarDayLayoutBinding.bind(view).calendarDayText

    val imageBackgroundView: ImageView = CalendarDayLayoutBinding.bind(view).calendarDayTextBackground

    companion object {
        // Only days of the shown month can be selected
        private fun onDayClicked(container: DayViewContainer, callingService: CallingService, view: View) {
            if (container.day.position == DayPosition.MonthDate) {
                callingService.selectDate(container.day.date)
            }
        }
    }

}
