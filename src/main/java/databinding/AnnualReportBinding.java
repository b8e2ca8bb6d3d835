/*
 * View binding of layout annual_report: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.galtenor.xiaogou.ui.statistics.BarChartView;
import com.google.android.material.button.MaterialButton;

public final class AnnualReportBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final ImageView btnPrevYear;

    @NonNull
    public final TextView tvYear;

    @NonNull
    public final ImageView btnNextYear;

    @NonNull
    public final TextView tvLedger;

    @NonNull
    public final TextView tvBalance;

    @NonNull
    public final TextView tvRecords;

    @NonNull
    public final TextView tvYoy;

    @NonNull
    public final BarChartView barChart;

    @NonNull
    public final TextView tabExpense;

    @NonNull
    public final TextView tabIncome;

    @NonNull
    public final RecyclerView rvCategories;

    @NonNull
    public final MaterialButton btnAllBills;

    public AnnualReportBinding(@NonNull NestedScrollView rootView, @NonNull ImageView btnBack,
            @NonNull ImageView btnPrevYear, @NonNull TextView tvYear,
            @NonNull ImageView btnNextYear, @NonNull TextView tvLedger, @NonNull TextView tvBalance,
            @NonNull TextView tvRecords, @NonNull TextView tvYoy, @NonNull BarChartView barChart,
            @NonNull TextView tabExpense, @NonNull TextView tabIncome,
            @NonNull RecyclerView rvCategories, @NonNull MaterialButton btnAllBills) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnPrevYear = btnPrevYear;
        this.tvYear = tvYear;
        this.btnNextYear = btnNextYear;
        this.tvLedger = tvLedger;
        this.tvBalance = tvBalance;
        this.tvRecords = tvRecords;
        this.tvYoy = tvYoy;
        this.barChart = barChart;
        this.tabExpense = tabExpense;
        this.tabIncome = tabIncome;
        this.rvCategories = rvCategories;
        this.btnAllBills = btnAllBills;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static AnnualReportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AnnualReportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.annual_report, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AnnualReportBinding bind(@NonNull View rootView) {
        ImageView btnBack = RequiredViews.find(rootView, R.id.btn_back);
        ImageView btnPrevYear = RequiredViews.find(rootView, R.id.btn_prev_year);
        TextView tvYear = RequiredViews.find(rootView, R.id.tv_year);
        ImageView btnNextYear = RequiredViews.find(rootView, R.id.btn_next_year);
        TextView tvLedger = RequiredViews.find(rootView, R.id.tv_ledger);
        TextView tvBalance = RequiredViews.find(rootView, R.id.tv_balance);
        TextView tvRecords = RequiredViews.find(rootView, R.id.tv_records);
        TextView tvYoy = RequiredViews.find(rootView, R.id.tv_yoy);
        BarChartView barChart = RequiredViews.find(rootView, R.id.bar_chart);
        TextView tabExpense = RequiredViews.find(rootView, R.id.tab_expense);
        TextView tabIncome = RequiredViews.find(rootView, R.id.tab_income);
        RecyclerView rvCategories = RequiredViews.find(rootView, R.id.rv_categories);
        MaterialButton btnAllBills = RequiredViews.find(rootView, R.id.btn_all_bills);
        return new AnnualReportBinding((NestedScrollView) rootView, btnBack, btnPrevYear, tvYear,
                btnNextYear, tvLedger, tvBalance, tvRecords, tvYoy, barChart, tabExpense, tabIncome,
                rvCategories, btnAllBills);
    }
}
