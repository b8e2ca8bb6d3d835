/*
 * View binding of layout dialog_split: inflate, bind with a lookup of each bound view,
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
import com.google.android.material.button.MaterialButton;

public final class DialogSplitBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnApplyDiff;

    @NonNull
    public final MaterialButton btnConfirm;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final RecyclerView rvMembers;

    @NonNull
    public final TextView tvModeAmount;

    @NonNull
    public final TextView tvModeEqual;

    @NonNull
    public final TextView tvModeRatio;

    @NonNull
    public final TextView tvSummary;

    @NonNull
    public final TextView tvTotal;

    public DialogSplitBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnApplyDiff,
            @NonNull MaterialButton btnConfirm, @NonNull ImageView ivClose,
            @NonNull RecyclerView rvMembers, @NonNull TextView tvModeAmount,
            @NonNull TextView tvModeEqual, @NonNull TextView tvModeRatio,
            @NonNull TextView tvSummary, @NonNull TextView tvTotal) {
        this.rootView = rootView;
        this.btnApplyDiff = btnApplyDiff;
        this.btnConfirm = btnConfirm;
        this.ivClose = ivClose;
        this.rvMembers = rvMembers;
        this.tvModeAmount = tvModeAmount;
        this.tvModeEqual = tvModeEqual;
        this.tvModeRatio = tvModeRatio;
        this.tvSummary = tvSummary;
        this.tvTotal = tvTotal;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSplitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSplitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_split, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSplitBinding bind(@NonNull View rootView) {
        MaterialButton btnApplyDiff = RequiredViews.find(rootView, R.id.btnApplyDiff);
        MaterialButton btnConfirm = RequiredViews.find(rootView, R.id.btnConfirm);
        ImageView ivClose = RequiredViews.find(rootView, R.id.ivClose);
        RecyclerView rvMembers = RequiredViews.find(rootView, R.id.rvMembers);
        TextView tvModeAmount = RequiredViews.find(rootView, R.id.tvModeAmount);
        TextView tvModeEqual = RequiredViews.find(rootView, R.id.tvModeEqual);
        TextView tvModeRatio = RequiredViews.find(rootView, R.id.tvModeRatio);
        TextView tvSummary = RequiredViews.find(rootView, R.id.tvSummary);
        TextView tvTotal = RequiredViews.find(rootView, R.id.tvTotal);
        return new DialogSplitBinding((LinearLayout) rootView, btnApplyDiff, btnConfirm, ivClose,
                rvMembers, tvModeAmount, tvModeEqual, tvModeRatio, tvSummary, tvTotal);
    }
}
