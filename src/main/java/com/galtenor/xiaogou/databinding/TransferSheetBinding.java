/*
 * View binding of layout transfer_sheet: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.google.android.material.button.MaterialButton;

public final class TransferSheetBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout fromLayout;

    @NonNull
    public final TextView fromText;

    @NonNull
    public final LinearLayout toLayout;

    @NonNull
    public final TextView toText;

    @NonNull
    public final LinearLayout dateLayout;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final MaterialButton saveButton;

    @NonNull
    public final EditText amountInput;

    @NonNull
    public final EditText feeInput;

    @NonNull
    public final EditText noteInput;

    public TransferSheetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fromLayout,
            @NonNull TextView fromText, @NonNull LinearLayout toLayout, @NonNull TextView toText,
            @NonNull LinearLayout dateLayout, @NonNull TextView dateText,
            @NonNull MaterialButton cancelButton, @NonNull MaterialButton saveButton,
            @NonNull EditText amountInput, @NonNull EditText feeInput, @NonNull EditText noteInput) {
        this.rootView = rootView;
        this.fromLayout = fromLayout;
        this.fromText = fromText;
        this.toLayout = toLayout;
        this.toText = toText;
        this.dateLayout = dateLayout;
        this.dateText = dateText;
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
        this.amountInput = amountInput;
        this.feeInput = feeInput;
        this.noteInput = noteInput;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TransferSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TransferSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.transfer_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TransferSheetBinding bind(@NonNull View rootView) {
        LinearLayout fromLayout = RequiredViews.find(rootView, R.id.from_layout);
        TextView fromText = RequiredViews.find(rootView, R.id.from_text);
        LinearLayout toLayout = RequiredViews.find(rootView, R.id.to_layout);
        TextView toText = RequiredViews.find(rootView, R.id.to_text);
        LinearLayout dateLayout = RequiredViews.find(rootView, R.id.date_layout);
        TextView dateText = RequiredViews.find(rootView, R.id.date_text);
        MaterialButton cancelButton = RequiredViews.find(rootView, R.id.cancel_button);
        MaterialButton saveButton = RequiredViews.find(rootView, R.id.save_button);
        EditText amountInput = RequiredViews.find(rootView, R.id.amount_input);
        EditText feeInput = RequiredViews.find(rootView, R.id.fee_input);
        EditText noteInput = RequiredViews.find(rootView, R.id.note_input);
        return new TransferSheetBinding((LinearLayout) rootView, fromLayout, fromText, toLayout,
                toText, dateLayout, dateText, cancelButton, saveButton, amountInput, feeInput, noteInput);
    }
}
