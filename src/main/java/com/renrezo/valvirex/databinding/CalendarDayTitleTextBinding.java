/*
 * Wraps a layout whose root is itself a single TextView, so there are no child lookups and the
 * root is the only view exposed.
 */
package com.renrezo.valvirex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.renrezo.valvirex.R;

public final class CalendarDayTitleTextBinding implements ViewBinding {
    private final TextView rootView;

    private CalendarDayTitleTextBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return this.rootView;
    }

    public static CalendarDayTitleTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaches with a separate addView so bind gets the inflated TextView rather than parent;
     * attachToParent true with a null parent throws.
     */
    public static CalendarDayTitleTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_day_title_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CalendarDayTitleTextBinding bind(View rootView) {
        // A null root throws NullPointerException with message "rootView"; a non-null root that is
        // not a TextView fails the cast with ClassCastException.
        if (rootView != null) {
            return new CalendarDayTitleTextBinding((TextView) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
