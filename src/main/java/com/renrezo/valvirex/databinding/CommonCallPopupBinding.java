/*
 * Binds the call popup layout whose LinearLayout root holds a profile ImageView and text views for
 * name, number, position and a tag. Both inflate overloads end in bind, which looks up the five
 * children one after another and returns a binding only when every one exists, otherwise throwing
 * with the resource name of the first missing ID.
 */
package com.renrezo.valvirex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrezo.valvirex.R;

public final class CommonCallPopupBinding implements ViewBinding {
    public final ImageView ivCallProfile;
    private final LinearLayout rootView;
    public final TextView tvCallName;
    public final TextView tvCallNumber;
    public final TextView tvCallPosition;
    public final TextView tvTagText;

    private CommonCallPopupBinding(LinearLayout rootView, ImageView ivCallProfile, TextView tvCallName, TextView tvCallNumber, TextView tvCallPosition, TextView tvTagText) {
        this.rootView = rootView;
        this.ivCallProfile = ivCallProfile;
        this.tvCallName = tvCallName;
        this.tvCallNumber = tvCallNumber;
        this.tvCallPosition = tvCallPosition;
        this.tvTagText = tvTagText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static CommonCallPopupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with parent but attaching separately keeps the returned view the popup root, which
     * bind needs to search children; attachToParent true requires a non-null parent.
     */
    public static CommonCallPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.common_call_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonCallPopupBinding bind(View rootView) {
        // Lookup order is profile image, name, number, position, tag; id is reassigned before each
        // search, so if tv_call_number is missing the exception names tv_call_number and the later
        // two are never searched.
        int id = R.id.iv_call_profile;
        ImageView ivCallProfile = ViewBindings.findChildViewById(rootView, id);
        if (ivCallProfile != null) {
            id = R.id.tv_call_name;
            TextView tvCallName = ViewBindings.findChildViewById(rootView, id);
            if (tvCallName != null) {
                id = R.id.tv_call_number;
                TextView tvCallNumber = ViewBindings.findChildViewById(rootView, id);
                if (tvCallNumber != null) {
                    id = R.id.tv_call_position;
                    TextView tvCallPosition = ViewBindings.findChildViewById(rootView, id);
                    if (tvCallPosition != null) {
                        id = R.id.tv_tag_text;
                        TextView tvTagText = ViewBindings.findChildViewById(rootView, id);
                        if (tvTagText != null) {
                            // Reaching this line means all five lookups succeeded; the root cast
                            // still throws ClassCastException if the layout root is not a
                            // LinearLayout.
                            return new CommonCallPopupBinding((LinearLayout) rootView, ivCallProfile, tvCallName, tvCallNumber, tvCallPosition, tvTagText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
