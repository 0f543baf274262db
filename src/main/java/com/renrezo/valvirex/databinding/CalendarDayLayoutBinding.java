/*
 * Binds the calendar day layout, a FrameLayout root holding a day TextView and a background
 * ImageView, to typed fields. Both inflate overloads feed bind, which looks up each required child
 * by ID and either builds the binding or throws naming the missing view.
 */
package com.renrezo.valvirex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrezo.valvirex.R;

public final class CalendarDayLayoutBinding implements ViewBinding {
    public final TextView calendarDayText;
    public final ImageView calendarDayTextBackground;
    private final FrameLayout rootView;

    private CalendarDayLayoutBinding(FrameLayout rootView, TextView calendarDayText, ImageView calendarDayTextBackground) {
        this.rootView = rootView;
        this.calendarDayText = calendarDayText;
        this.calendarDayTextBackground = calendarDayTextBackground;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static CalendarDayLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent so layout parameters come from it, but attaches separately so bind
     * receives the inflated root rather than parent; attachToParent true with a null parent throws
     * at addView.
     */
    public static CalendarDayLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_day_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CalendarDayLayoutBinding bind(View rootView) {
        // id is reassigned before each lookup, so when one returns null the exception at the end
        // names that missing view; if the text is found but the background is not, the message
        // names calendarDayTextBackground.
        int id = R.id.calendarDayText;
        TextView calendarDayText = ViewBindings.findChildViewById(rootView, id);
        if (calendarDayText != null) {
            id = R.id.calendarDayTextBackground;
            ImageView calendarDayTextBackground = ViewBindings.findChildViewById(rootView, id);
            if (calendarDayTextBackground != null) {
                return new CalendarDayLayoutBinding((FrameLayout) rootView, calendarDayText, calendarDayTextBackground);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
