/*
 * View binding of layout activity_operation_log: inflate, bind with a lookup of each bound view,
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
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.R;

public final class ActivityOperationLogBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final TextView emptyView;

    public ActivityOperationLogBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
            @NonNull RecyclerView recycler, @NonNull TextView emptyView) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.recycler = recycler;
        this.emptyView = emptyView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOperationLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOperationLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_operation_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOperationLogBinding bind(@NonNull View rootView) {
        ImageView backBtn = RequiredViews.find(rootView, R.id.back_btn);
        RecyclerView recycler = RequiredViews.find(rootView, R.id.recycler);
        TextView emptyView = RequiredViews.find(rootView, R.id.operation_log_empty);
        return new ActivityOperationLogBinding((LinearLayout) rootView, backBtn, recycler, emptyView);
    }
}
