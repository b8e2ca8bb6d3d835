/*
 * View binding of layout wish_activity (the saving goal edit sheet): one field per bound view.
 */
package com.galtenor.xiaogou.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class WishActivityBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialButton saveButton;
    @NonNull
    public final TextView deleteLabel;
    @NonNull
    public final MaterialButton cancelButton;
    @NonNull
    public final TextInputEditText nameInput;
    @NonNull
    public final TextInputEditText amountInput;
    @NonNull
    public final LinearLayout deadlineLayout;
    @NonNull
    public final TextView deadlineText;
    @NonNull
    public final TextView titleText;

    public WishActivityBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton saveButton,
            @NonNull TextView deleteLabel, @NonNull MaterialButton cancelButton,
            @NonNull TextInputEditText nameInput, @NonNull TextInputEditText amountInput,
            @NonNull LinearLayout deadlineLayout, @NonNull TextView deadlineText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.deleteLabel = deleteLabel;
        this.cancelButton = cancelButton;
        this.nameInput = nameInput;
        this.amountInput = amountInput;
        this.deadlineLayout = deadlineLayout;
        this.deadlineText = deadlineText;
        this.titleText = titleText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
