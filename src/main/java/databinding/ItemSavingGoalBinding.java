/*
 * View binding of layout item_wish_goal: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;

public final class ItemSavingGoalBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView depositButton;

    @NonNull
    public final TextView withdrawButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView completedBadge;

    @NonNull
    public final TextView deadlineText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView percentText;

    @NonNull
    public final TextView amountText;

    public ItemSavingGoalBinding(@NonNull LinearLayout rootView, @NonNull TextView depositButton,
            @NonNull TextView withdrawButton, @NonNull ProgressBar progressBar,
            @NonNull TextView completedBadge, @NonNull TextView deadlineText,
            @NonNull TextView nameText, @NonNull TextView percentText,
            @NonNull TextView amountText) {
        this.rootView = rootView;
        this.depositButton = depositButton;
        this.withdrawButton = withdrawButton;
        this.progressBar = progressBar;
        this.completedBadge = completedBadge;
        this.deadlineText = deadlineText;
        this.nameText = nameText;
        this.percentText = percentText;
        this.amountText = amountText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSavingGoalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSavingGoalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_wish_goal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSavingGoalBinding bind(@NonNull View rootView) {
        TextView depositButton = RequiredViews.find(rootView, R.id.btn_deposit);
        TextView withdrawButton = RequiredViews.find(rootView, R.id.btn_withdraw);
        ProgressBar progressBar = RequiredViews.find(rootView, R.id.progress_goal);
        TextView completedBadge = RequiredViews.find(rootView, R.id.tv_badge);
        TextView deadlineText = RequiredViews.find(rootView, R.id.tv_deadline);
        TextView nameText = RequiredViews.find(rootView, R.id.tv_name);
        TextView percentText = RequiredViews.find(rootView, R.id.tv_percent);
        TextView amountText = RequiredViews.find(rootView, R.id.tv_saved_amount);
        return new ItemSavingGoalBinding((LinearLayout) rootView, depositButton, withdrawButton,
                progressBar, completedBadge, deadlineText, nameText, percentText, amountText);
    }
}
