/*
 * View binding of layout item_home_day_header: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;

public final class ItemHomeDayHeaderBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView expenseText;

    @NonNull
    public final TextView incomeText;

    public ItemHomeDayHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dateText,
            @NonNull TextView expenseText, @NonNull TextView incomeText) {
        this.rootView = rootView;
        this.dateText = dateText;
        this.expenseText = expenseText;
        this.incomeText = incomeText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeDayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeDayHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_day_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeDayHeaderBinding bind(@NonNull View rootView) {
        TextView dateText = RequiredViews.find(rootView, R.id.tv_date);
        TextView expenseText = RequiredViews.find(rootView, R.id.tv_expense);
        TextView incomeText = RequiredViews.find(rootView, R.id.tv_income);
        return new ItemHomeDayHeaderBinding((ConstraintLayout) rootView, dateText, expenseText,
                incomeText);
    }
}
