/*
 * Wraps the day-titles container layout, whose LinearLayout root has no child views bound by ID,
 * so the binding exposes only that root.
 */
package com.renrezo.valvirex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.renrezo.valvirex.R;

public final class CalendarDayTitlesContainerBinding implements ViewBinding {
    private final LinearLayout rootView;

    private CalendarDayTitlesContainerBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static CalendarDayTitlesContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with parent for layout parameters but attaches by hand, so bind always receives the
     * LinearLayout root; attachToParent true needs a non-null parent.
     */
    public static CalendarDayTitlesContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_day_titles_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CalendarDayTitlesContainerBinding bind(View rootView) {
        // Only a null check guards the root; any non-null view that is not a LinearLayout throws
        // ClassCastException at the cast.
        if (rootView != null) {
            return new CalendarDayTitlesContainerBinding((LinearLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
