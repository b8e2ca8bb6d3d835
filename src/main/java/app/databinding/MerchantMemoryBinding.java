/*
 * View binding of layout merchant_memory: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtenor.xiaogou.R;

public final class MerchantMemoryBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView removeButton;

    @NonNull
    public final TextView dragHandle;

    @NonNull
    public final TextView nameText;

    public MerchantMemoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView removeButton,
            @NonNull TextView dragHandle, @NonNull TextView nameText) {
        this.rootView = rootView;
        this.removeButton = removeButton;
        this.dragHandle = dragHandle;
        this.nameText = nameText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MerchantMemoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MerchantMemoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.merchant_memory, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MerchantMemoryBinding bind(@NonNull View rootView) {
        ImageView removeButton = RequiredViews.find(rootView, R.id.btn_delete);
        TextView dragHandle = RequiredViews.find(rootView, R.id.btn_drag_handle);
        TextView nameText = RequiredViews.find(rootView, R.id.tv_name);
        return new MerchantMemoryBinding((LinearLayout) rootView, removeButton, dragHandle,
                nameText);
    }
}
