/*
 * View binding of layout item_share_rank: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtenor.xiaogou.R;

public final class ItemShareRankBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView amount;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView rank;

    @NonNull
    public final TextView role;

    @NonNull
    public final TextView detail;

    public ItemShareRankBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progress,
            @NonNull TextView amount, @NonNull TextView name, @NonNull TextView rank,
            @NonNull TextView role, @NonNull TextView detail) {
        this.rootView = rootView;
        this.progress = progress;
        this.amount = amount;
        this.name = name;
        this.rank = rank;
        this.role = role;
        this.detail = detail;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShareRankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShareRankBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_share_rank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShareRankBinding bind(@NonNull View rootView) {
        ProgressBar progress = RequiredViews.find(rootView, R.id.pb_progress);
        TextView amount = RequiredViews.find(rootView, R.id.tv_rank_amount);
        TextView name = RequiredViews.find(rootView, R.id.tv_name);
        TextView rank = RequiredViews.find(rootView, R.id.tv_rank);
        TextView role = RequiredViews.find(rootView, R.id.tv_role);
        TextView detail = RequiredViews.find(rootView, R.id.tv_share_detail);
        return new ItemShareRankBinding((LinearLayout) rootView, progress, amount, name, rank, role,
                detail);
    }
}
