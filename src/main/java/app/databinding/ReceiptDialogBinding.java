/*
 * View binding of layout receipt_dialog: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtenor.xiaogou.R;
import com.google.android.material.button.MaterialButton;

public final class ReceiptDialogBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView receiptImage;

    @NonNull
    public final MaterialButton btnSave;

    @NonNull
    public final MaterialButton btnShare;

    public ReceiptDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView receiptImage,
            @NonNull MaterialButton btnSave, @NonNull MaterialButton btnShare) {
        this.rootView = rootView;
        this.receiptImage = receiptImage;
        this.btnSave = btnSave;
        this.btnShare = btnShare;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReceiptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReceiptDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.receipt_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReceiptDialogBinding bind(@NonNull View rootView) {
        ImageView receiptImage = RequiredViews.find(rootView, R.id.receipt_image);
        MaterialButton btnSave = RequiredViews.find(rootView, R.id.btn_save);
        MaterialButton btnShare = RequiredViews.find(rootView, R.id.btn_share);
        return new ReceiptDialogBinding((LinearLayout) rootView, receiptImage, btnSave, btnShare);
    }
}
