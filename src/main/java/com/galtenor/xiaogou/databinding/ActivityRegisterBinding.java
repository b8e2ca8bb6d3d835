/*
 * View binding of layout activity_register: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityRegisterBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText accountInput;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final EditText secondaryInput;

    @NonNull
    public final CheckBox agreeCheckBox;

    @NonNull
    public final TextView agreementText;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final MaterialButton registerButton;

    @NonNull
    public final MaterialButton cancelButton;

    public ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull EditText accountInput,
            @NonNull EditText passwordInput, @NonNull EditText secondaryInput,
            @NonNull CheckBox agreeCheckBox, @NonNull TextView agreementText,
            @NonNull TextView errorText, @NonNull ProgressBar progressBar,
            @NonNull MaterialButton registerButton, @NonNull MaterialButton cancelButton) {
        this.rootView = rootView;
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
        this.secondaryInput = secondaryInput;
        this.agreeCheckBox = agreeCheckBox;
        this.agreementText = agreementText;
        this.errorText = errorText;
        this.progressBar = progressBar;
        this.registerButton = registerButton;
        this.cancelButton = cancelButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View rootView) {
        EditText accountInput = RequiredViews.find(rootView, R.id.account_input);
        EditText passwordInput = RequiredViews.find(rootView, R.id.password_input);
        EditText secondaryInput = RequiredViews.find(rootView, R.id.secondary_input);
        CheckBox agreeCheckBox = RequiredViews.find(rootView, R.id.agree_check_box);
        TextView agreementText = RequiredViews.find(rootView, R.id.agreement_text);
        TextView errorText = RequiredViews.find(rootView, R.id.error_text);
        ProgressBar progressBar = RequiredViews.find(rootView, R.id.progress_bar);
        MaterialButton registerButton = RequiredViews.find(rootView, R.id.register_button);
        MaterialButton cancelButton = RequiredViews.find(rootView, R.id.cancel_button);
        return new ActivityRegisterBinding((LinearLayout) rootView, accountInput, passwordInput,
                secondaryInput, agreeCheckBox, agreementText, errorText, progressBar,
                registerButton, cancelButton);
    }
}
