/*
 * View binding of layout item: inflate, bind with a lookup of each bound view,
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

public final class ItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout subContainer;

    public ItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout subContainer) {
        this.rootView = rootView;
        this.subContainer = subContainer;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBinding bind(@NonNull View rootView) {
        LinearLayout subContainer = RequiredViews.find(rootView, R.id.sub_container);
        return new ItemBinding((LinearLayout) rootView, subContainer);
    }
}
