/*
 * Binds the call popup layout, a LinearLayout root with a confirm button container and four text
 * views for callback and memo content, to typed public fields. Either inflate overload produces
 * the root and hands it to bind, which resolves the five children in a fixed order and builds the
 * binding only when all are present. The fields are final, so a binding keeps the view instances
 * found during bind.
 */
package com.renrezo.valvirex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrezo.valvirex.R;

public final class CallPopupBinding implements ViewBinding {
    public final RelativeLayout rlConfirmButton;
    private final LinearLayout rootView;
    public final TextView tvCallContentReceive;
    public final TextView tvCallbackTitle;
    public final TextView tvMemoContent;
    public final TextView tvMemoTitle;

    private CallPopupBinding(LinearLayout rootView, RelativeLayout rlConfirmButton, TextView tvCallContentReceive, TextView tvCallbackTitle, TextView tvMemoContent, TextView tvMemoTitle) {
        this.rootView = rootView;
        this.rlConfirmButton = rlConfirmButton;
        this.tvCallContentReceive = tvCallContentReceive;
        this.tvCallbackTitle = tvCallbackTitle;
        this.tvMemoContent = tvMemoContent;
        this.tvMemoTitle = tvMemoTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static CallPopupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent is applied with an explicit addView instead of passing it to inflate, so the
     * returned view is always the popup root and not parent; a null parent with attachToParent
     * true throws at addView.
     */
    public static CallPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.call_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CallPopupBinding bind(View rootView) {
        // Each lookup first overwrites id, so on the first null result the nested checks fall
        // through with id naming that view; for example, if tv_callback_title is absent,
        // tv_memo_content and tv_memo_title are never searched and the message reports
        // tv_callback_title.
        int id = R.id.rl_confirm_button;
        RelativeLayout rlConfirmButton = ViewBindings.findChildViewById(rootView, id);
        if (rlConfirmButton != null) {
            id = R.id.tv_call_content_receive;
            TextView tvCallContentReceive = ViewBindings.findChildViewById(rootView, id);
            if (tvCallContentReceive != null) {
                id = R.id.tv_callback_title;
                TextView tvCallbackTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvCallbackTitle != null) {
                    id = R.id.tv_memo_content;
                    TextView tvMemoContent = ViewBindings.findChildViewById(rootView, id);
                    if (tvMemoContent != null) {
                        id = R.id.tv_memo_title;
                        TextView tvMemoTitle = ViewBindings.findChildViewById(rootView, id);
                        if (tvMemoTitle != null) {
                            // The cast assumes the root is a LinearLayout; any other root type
                            // throws ClassCastException here even though all children were found.
                            return new CallPopupBinding((LinearLayout) rootView, rlConfirmButton, tvCallContentReceive, tvCallbackTitle, tvMemoContent, tvMemoTitle);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
