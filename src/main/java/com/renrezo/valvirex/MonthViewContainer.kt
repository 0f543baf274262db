/*
 * Month header holder for the calendar view; its root view must be a ViewGroup, or the cast fails.
 */
package com.renrezo.valvirex

import android.view.View
import android.view.ViewGroup
import com.kizitonwose.calendar.view.ViewContainer

class MonthViewContainer(view: View) : ViewContainer(view) {
    val titlesContainer: ViewGroup = view as ViewGroup
}
