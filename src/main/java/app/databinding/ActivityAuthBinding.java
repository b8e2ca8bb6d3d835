/*
 * View binding of layout activity_auth: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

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

import com.galtenor.xiaogou.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityAuthBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText accountInput;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView agreementText;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final MaterialButton button1;

    @NonNull
    public final MaterialButton button2;

    public ActivityAuthBinding(@NonNull LinearLayout rootView, @NonNull EditText accountInput,
            @NonNull EditText passwordInput, @NonNull CheckBox checkBox,
            @NonNull TextView agreementText, @NonNull TextView errorText,
            @NonNull ProgressBar progressBar, @NonNull MaterialButton button,
            @NonNull MaterialButton button1, @NonNull MaterialButton button2) {
        this.rootView = rootView;
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
        this.checkBox = checkBox;
        this.agreementText = agreementText;
        this.errorText = errorText;
        this.progressBar = progressBar;
        this.button = button;
        this.button1 = button1;
        this.button2 = button2;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAuthBinding bind(@NonNull View rootView) {
        EditText accountInput = RequiredViews.find(rootView, R.id.account_input);
        EditText passwordInput = RequiredViews.find(rootView, R.id.password_input);
        CheckBox checkBox = RequiredViews.find(rootView, R.id.check_box);
        TextView agreementText = RequiredViews.find(rootView, R.id.agreement_text);
        TextView errorText = RequiredViews.find(rootView, R.id.error_text);
        ProgressBar progressBar = RequiredViews.find(rootView, R.id.progress_bar);
        MaterialButton button = RequiredViews.find(rootView, R.id.button);
        MaterialButton button1 = RequiredViews.find(rootView, R.id.button1);
        MaterialButton button2 = RequiredViews.find(rootView, R.id.button2);
        return new ActivityAuthBinding((LinearLayout) rootView, accountInput, passwordInput,
                checkBox, agreementText, errorText, progressBar, button, button1, button2);
    }
}
