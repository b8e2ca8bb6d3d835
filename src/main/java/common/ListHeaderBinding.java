/*
 * View binding of layout list_header: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;

public final class ListHeaderBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dateTitle;

    @NonNull
    public final TextView expenseText;

    @NonNull
    public final TextView incomeText;

    public ListHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTitle,
            @NonNull TextView expenseText, @NonNull TextView incomeText) {
        this.rootView = rootView;
        this.dateTitle = dateTitle;
        this.expenseText = expenseText;
        this.incomeText = incomeText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListHeaderBinding bind(@NonNull View rootView) {
        TextView dateTitle = RequiredViews.find(rootView, R.id.date_title);
        TextView expenseText = RequiredViews.find(rootView, R.id.expense_text);
        TextView incomeText = RequiredViews.find(rootView, R.id.income_text);
        return new ListHeaderBinding((LinearLayout) rootView, dateTitle, expenseText, incomeText);
    }
}
