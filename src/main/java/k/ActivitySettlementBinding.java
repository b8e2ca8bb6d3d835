/*
 * View binding of layout activity_settlement: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package k;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.google.android.material.button.MaterialButton;

public final class ActivitySettlementBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView totalText;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final MaterialButton settleAllButton;

    public ActivitySettlementBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
            @NonNull TextView totalText, @NonNull TextView hintView, @NonNull TextView actionText,
            @NonNull RecyclerView recyclerView, @NonNull TextView emptyView,
            @NonNull MaterialButton settleAllButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.totalText = totalText;
        this.hintView = hintView;
        this.actionText = actionText;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.settleAllButton = settleAllButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettlementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettlementBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settlement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettlementBinding bind(@NonNull View rootView) {
        ImageView backButton = RequiredViews.find(rootView, R.id.back_button);
        TextView totalText = RequiredViews.find(rootView, R.id.total_text);
        TextView hintView = RequiredViews.find(rootView, R.id.hint_view);
        TextView actionText = RequiredViews.find(rootView, R.id.action_text);
        RecyclerView recyclerView = RequiredViews.find(rootView, R.id.recycler_view);
        TextView emptyView = RequiredViews.find(rootView, R.id.empty_view);
        MaterialButton settleAllButton = RequiredViews.find(rootView, R.id.settle_all_button);
        return new ActivitySettlementBinding((LinearLayout) rootView, backButton, totalText,
                hintView, actionText, recyclerView, emptyView, settleAllButton);
    }
}
