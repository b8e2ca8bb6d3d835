/*
 * View binding of layout sheet_quick_bills: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.R;

public final class SheetQuickBillsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvQuickBills;

    @NonNull
    public final TextView tvQuickExpense;

    @NonNull
    public final TextView tvQuickIncome;

    @NonNull
    public final TextView tvSheetTitle;

    public SheetQuickBillsBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView rvQuickBills, @NonNull TextView tvQuickExpense,
            @NonNull TextView tvQuickIncome, @NonNull TextView tvSheetTitle) {
        this.rootView = rootView;
        this.rvQuickBills = rvQuickBills;
        this.tvQuickExpense = tvQuickExpense;
        this.tvQuickIncome = tvQuickIncome;
        this.tvSheetTitle = tvSheetTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SheetQuickBillsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SheetQuickBillsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sheet_quick_bills, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SheetQuickBillsBinding bind(@NonNull View rootView) {
        RecyclerView rvQuickBills = RequiredViews.find(rootView, R.id.rv_quick_bills);
        TextView tvQuickExpense = RequiredViews.find(rootView, R.id.tv_quick_expense);
        TextView tvQuickIncome = RequiredViews.find(rootView, R.id.tv_quick_income);
        TextView tvSheetTitle = RequiredViews.find(rootView, R.id.tv_sheet_title);
        return new SheetQuickBillsBinding((LinearLayout) rootView, rvQuickBills, tvQuickExpense,
                tvQuickIncome, tvSheetTitle);
    }
}
