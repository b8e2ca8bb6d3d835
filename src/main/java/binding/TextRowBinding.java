/*
 * View binding of layout item_surplus: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;

public final class TextRowBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView expenseText;

    @NonNull
    public final TextView incomeText;

    @NonNull
    public final TextView surplusText;

    public TextRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dateText,
            @NonNull TextView expenseText, @NonNull TextView incomeText,
            @NonNull TextView surplusText) {
        this.rootView = rootView;
        this.dateText = dateText;
        this.expenseText = expenseText;
        this.incomeText = incomeText;
        this.surplusText = surplusText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_surplus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextRowBinding bind(@NonNull View rootView) {
        TextView dateText = RequiredViews.find(rootView, R.id.tv_date);
        TextView expenseText = RequiredViews.find(rootView, R.id.tv_surplus_expense);
        TextView incomeText = RequiredViews.find(rootView, R.id.tv_surplus_income);
        TextView surplusText = RequiredViews.find(rootView, R.id.tv_surplus_value);
        return new TextRowBinding((ConstraintLayout) rootView, dateText, expenseText, incomeText,
                surplusText);
    }
}
