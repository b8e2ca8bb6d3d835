/*
 * View binding of layout dialog_join_code: inflate, bind with a lookup of each bound view,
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

public final class DialogJoinCodeBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnCancel;

    @NonNull
    public final MaterialButton btnConfirm;

    @NonNull
    public final MaterialButton btnPaste;

    @NonNull
    public final TextInputEditText editCode;

    public DialogJoinCodeBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancel,
            @NonNull MaterialButton btnConfirm, @NonNull MaterialButton btnPaste,
            @NonNull TextInputEditText editCode) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.btnPaste = btnPaste;
        this.editCode = editCode;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogJoinCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogJoinCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_join_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogJoinCodeBinding bind(@NonNull View rootView) {
        MaterialButton btnCancel = RequiredViews.find(rootView, R.id.btn_cancel);
        MaterialButton btnConfirm = RequiredViews.find(rootView, R.id.btn_confirm);
        MaterialButton btnPaste = RequiredViews.find(rootView, R.id.btn_paste);
        TextInputEditText editCode = RequiredViews.find(rootView, R.id.edit_code);
        return new DialogJoinCodeBinding((LinearLayout) rootView, btnCancel, btnConfirm, btnPaste,
                editCode);
    }
}
