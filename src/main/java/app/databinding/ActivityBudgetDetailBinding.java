/*
 * View binding of layout activity_budget_detail: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.R;

public final class ActivityBudgetDetailBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView tvMonthTitle;

    @NonNull
    public final ImageView btnRefresh;

    @NonNull
    public final TextView tabMonth;

    @NonNull
    public final TextView tabWeek;

    @NonNull
    public final TextView tvMonthBudget;

    @NonNull
    public final TextView tvMonthExpense;

    @NonNull
    public final TextView tvRemaining;

    @NonNull
    public final ProgressBar progressBudget;

    @NonNull
    public final TextView tvWeekBudget;

    @NonNull
    public final TextView btnEditWeekBudget;

    @NonNull
    public final TextView btnEditYearBudget;

    @NonNull
    public final LinearLayout heatmapContainer;

    @NonNull
    public final TextView tvCategoryTotals;

    @NonNull
    public final RecyclerView rvCategoryBudgets;

    @NonNull
    public final TextView tvCategoryEmpty;

    @NonNull
    public final TextView tabHistoryAll;

    @NonNull
    public final TextView tabHistoryCategory;

    @NonNull
    public final RecyclerView rvRank;

    @NonNull
    public final TextView tvRankEmpty;

    public ActivityBudgetDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
            @NonNull TextView tvMonthTitle, @NonNull ImageView btnRefresh,
            @NonNull TextView tabMonth, @NonNull TextView tabWeek, @NonNull TextView tvMonthBudget,
            @NonNull TextView tvMonthExpense, @NonNull TextView tvRemaining,
            @NonNull ProgressBar progressBudget, @NonNull TextView tvWeekBudget,
            @NonNull TextView btnEditWeekBudget, @NonNull TextView btnEditYearBudget,
            @NonNull LinearLayout heatmapContainer, @NonNull TextView tvCategoryTotals,
            @NonNull RecyclerView rvCategoryBudgets, @NonNull TextView tvCategoryEmpty,
            @NonNull TextView tabHistoryAll, @NonNull TextView tabHistoryCategory,
            @NonNull RecyclerView rvRank, @NonNull TextView tvRankEmpty) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvMonthTitle = tvMonthTitle;
        this.btnRefresh = btnRefresh;
        this.tabMonth = tabMonth;
        this.tabWeek = tabWeek;
        this.tvMonthBudget = tvMonthBudget;
        this.tvMonthExpense = tvMonthExpense;
        this.tvRemaining = tvRemaining;
        this.progressBudget = progressBudget;
        this.tvWeekBudget = tvWeekBudget;
        this.btnEditWeekBudget = btnEditWeekBudget;
        this.btnEditYearBudget = btnEditYearBudget;
        this.heatmapContainer = heatmapContainer;
        this.tvCategoryTotals = tvCategoryTotals;
        this.rvCategoryBudgets = rvCategoryBudgets;
        this.tvCategoryEmpty = tvCategoryEmpty;
        this.tabHistoryAll = tabHistoryAll;
        this.tabHistoryCategory = tabHistoryCategory;
        this.rvRank = rvRank;
        this.tvRankEmpty = tvRankEmpty;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBudgetDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBudgetDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_budget_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBudgetDetailBinding bind(@NonNull View rootView) {
        ImageView btnBack = RequiredViews.find(rootView, R.id.btn_back);
        TextView tvMonthTitle = RequiredViews.find(rootView, R.id.tv_month_title);
        ImageView btnRefresh = RequiredViews.find(rootView, R.id.btn_refresh);
        TextView tabMonth = RequiredViews.find(rootView, R.id.tab_month);
        TextView tabWeek = RequiredViews.find(rootView, R.id.tab_week);
        TextView tvMonthBudget = RequiredViews.find(rootView, R.id.tv_month_budget);
        TextView tvMonthExpense = RequiredViews.find(rootView, R.id.tv_month_expense);
        TextView tvRemaining = RequiredViews.find(rootView, R.id.tv_remaining);
        ProgressBar progressBudget = RequiredViews.find(rootView, R.id.progress_budget);
        TextView tvWeekBudget = RequiredViews.find(rootView, R.id.tv_week_budget);
        TextView btnEditWeekBudget = RequiredViews.find(rootView, R.id.btn_edit_week_budget);
        TextView btnEditYearBudget = RequiredViews.find(rootView, R.id.btn_edit_year_budget);
        LinearLayout heatmapContainer = RequiredViews.find(rootView, R.id.heatmap_container);
        TextView tvCategoryTotals = RequiredViews.find(rootView, R.id.tv_category_totals);
        RecyclerView rvCategoryBudgets = RequiredViews.find(rootView, R.id.rv_category_budgets);
        TextView tvCategoryEmpty = RequiredViews.find(rootView, R.id.tv_category_empty);
        TextView tabHistoryAll = RequiredViews.find(rootView, R.id.tab_history_all);
        TextView tabHistoryCategory = RequiredViews.find(rootView, R.id.tab_history_category);
        RecyclerView rvRank = RequiredViews.find(rootView, R.id.rv_rank);
        TextView tvRankEmpty = RequiredViews.find(rootView, R.id.tv_rank_empty);
        return new ActivityBudgetDetailBinding((LinearLayout) rootView, btnBack, tvMonthTitle,
                btnRefresh, tabMonth, tabWeek, tvMonthBudget, tvMonthExpense, tvRemaining,
                progressBudget, tvWeekBudget, btnEditWeekBudget, btnEditYearBudget,
                heatmapContainer, tvCategoryTotals, rvCategoryBudgets, tvCategoryEmpty,
                tabHistoryAll, tabHistoryCategory, rvRank, tvRankEmpty);
    }
}
