/*
 * Fills each month header's row of weekday titles from the first week of the bound month, using
 * short day names in the device locale.
 */
package com.renrezo.valvirex

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.view.MonthHeaderFooterBinder
import java.time.format.TextStyle
import java.util.Locale

class MonthHeaderBinder : MonthHeaderFooterBinder<MonthViewContainer> {

    override fun create(view: View) = MonthViewContainer(view)

    override fun bind(container: MonthViewContainer, data: CalendarMonth) {
        // The tag marks titles that are already filled in
        if (container.titlesContainer.tag == null) {
            container.titlesContainer.tag = data.yearMonth
            // Each child must be a TextView, and there can be no more children than days in the
            // first week, or the cast or the index fails; with a Sunday-first week in English,
            // index 0 reads Sun.
            container.titlesContainer.children.map { it as TextView }.forEachIndexed { index, textView ->
                val dayOfWeek = data.weekDays.first().map { it.date.dayOfWeek }[index]
                textView.text = dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
            }
        }
    }
}
