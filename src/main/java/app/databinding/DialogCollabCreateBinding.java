/*
 * View binding of layout dialog_collab_create: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtenor.xiaogou.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogCollabCreateBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnCancel;

    @NonNull
    public final MaterialButton btnOk;

    @NonNull
    public final TextInputEditText etName;

    @NonNull
    public final TextInputEditText etDesc;

    @NonNull
    public final LinearLayout colorPicker;

    public DialogCollabCreateBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnOk,
            @NonNull TextInputEditText etName, @NonNull TextInputEditText etDesc,
            @NonNull LinearLayout colorPicker) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.etName = etName;
        this.etDesc = etDesc;
        this.colorPicker = colorPicker;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCollabCreateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCollabCreateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_collab_create, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCollabCreateBinding bind(@NonNull View rootView) {
        MaterialButton btnCancel = RequiredViews.find(rootView, R.id.btn_cancel);
        MaterialButton btnOk = RequiredViews.find(rootView, R.id.btn_ok);
        TextInputEditText etName = RequiredViews.find(rootView, R.id.et_name);
        TextInputEditText etDesc = RequiredViews.find(rootView, R.id.et_desc);
        LinearLayout colorPicker = RequiredViews.find(rootView, R.id.color_picker);
        return new DialogCollabCreateBinding((LinearLayout) rootView, btnCancel, btnOk, etName,
                etDesc, colorPicker);
    }
}
