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
import com.galtenor.xiaogou.ui.budget.RingProgressView;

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

    @NonNull
    public final TextView tvMonthLabel;

    @NonNull
    public final RingProgressView ringProgress;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvRemainLabel;

    @NonNull
    public final TextView tvRemainAmount;

    @NonNull
    public final TextView tvTodayAvailable;

    @NonNull
    public final TextView tvBudgetAmount;

    @NonNull
    public final TextView tvUsedAmount;

    @NonNull
    public final TextView tvDaysRemain;

    @NonNull
    public final TextView tvDailyAverage;

    @NonNull
    public final TextView tvYearBudget;

    @NonNull
    public final ImageView btnPrevMonth;

    @NonNull
    public final ImageView btnAction;

    @NonNull
    public final ProgressBar progressScore;

    @NonNull
    public final TextView tvScore;

    @NonNull
    public final TextView tvScoreLabel;

    @NonNull
    public final TextView tvScoreMax;

    @NonNull
    public final TextView tvScoreDesc;

    @NonNull
    public final LinearLayout trendBarContainer;

    @NonNull
    public final TextView categoryHeader;

    @NonNull
    public final LinearLayout categoryContainer;

    public ActivityBudgetDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
            @NonNull TextView tvMonthTitle, @NonNull ImageView btnRefresh,
            @NonNull TextView tabMonth, @NonNull TextView tabWeek, @NonNull TextView tvMonthBudget,
            @NonNull TextView tvMonthExpense, @NonNull TextView tvRemaining,
            @NonNull ProgressBar progressBudget, @NonNull TextView tvWeekBudget,
            @NonNull TextView btnEditWeekBudget, @NonNull TextView btnEditYearBudget,
            @NonNull LinearLayout heatmapContainer, @NonNull TextView tvCategoryTotals,
            @NonNull RecyclerView rvCategoryBudgets, @NonNull TextView tvCategoryEmpty,
            @NonNull TextView tabHistoryAll, @NonNull TextView tabHistoryCategory,
            @NonNull RecyclerView rvRank, @NonNull TextView tvRankEmpty,
            @NonNull TextView tvMonthLabel,
            @NonNull RingProgressView ringProgress,
            @NonNull TextView tvStatus,
            @NonNull TextView tvRemainLabel,
            @NonNull TextView tvRemainAmount,
            @NonNull TextView tvTodayAvailable,
            @NonNull TextView tvBudgetAmount,
            @NonNull TextView tvUsedAmount,
            @NonNull TextView tvDaysRemain,
            @NonNull TextView tvDailyAverage,
            @NonNull TextView tvYearBudget,
            @NonNull ImageView btnPrevMonth,
            @NonNull ImageView btnAction,
            @NonNull ProgressBar progressScore,
            @NonNull TextView tvScore,
            @NonNull TextView tvScoreLabel,
            @NonNull TextView tvScoreMax,
            @NonNull TextView tvScoreDesc,
            @NonNull LinearLayout trendBarContainer,
            @NonNull TextView categoryHeader,
            @NonNull LinearLayout categoryContainer) {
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
        this.tvMonthLabel = tvMonthLabel;
        this.ringProgress = ringProgress;
        this.tvStatus = tvStatus;
        this.tvRemainLabel = tvRemainLabel;
        this.tvRemainAmount = tvRemainAmount;
        this.tvTodayAvailable = tvTodayAvailable;
        this.tvBudgetAmount = tvBudgetAmount;
        this.tvUsedAmount = tvUsedAmount;
        this.tvDaysRemain = tvDaysRemain;
        this.tvDailyAverage = tvDailyAverage;
        this.tvYearBudget = tvYearBudget;
        this.btnPrevMonth = btnPrevMonth;
        this.btnAction = btnAction;
        this.progressScore = progressScore;
        this.tvScore = tvScore;
        this.tvScoreLabel = tvScoreLabel;
        this.tvScoreMax = tvScoreMax;
        this.tvScoreDesc = tvScoreDesc;
        this.trendBarContainer = trendBarContainer;
        this.categoryHeader = categoryHeader;
        this.categoryContainer = categoryContainer;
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
        TextView tvMonthLabel = RequiredViews.find(rootView, R.id.tv_month_label);
        RingProgressView ringProgress = RequiredViews.find(rootView, R.id.ring_progress);
        TextView tvStatus = RequiredViews.find(rootView, R.id.tv_status);
        TextView tvRemainLabel = RequiredViews.find(rootView, R.id.tv_remain_label);
        TextView tvRemainAmount = RequiredViews.find(rootView, R.id.tv_remain_amount);
        TextView tvTodayAvailable = RequiredViews.find(rootView, R.id.tv_today_available);
        TextView tvBudgetAmount = RequiredViews.find(rootView, R.id.tv_budget_amount);
        TextView tvUsedAmount = RequiredViews.find(rootView, R.id.tv_used_amount);
        TextView tvDaysRemain = RequiredViews.find(rootView, R.id.tv_days_remain);
        TextView tvDailyAverage = RequiredViews.find(rootView, R.id.tv_daily_average);
        TextView tvYearBudget = RequiredViews.find(rootView, R.id.tv_year_budget);
        ImageView btnPrevMonth = RequiredViews.find(rootView, R.id.btn_prev_month);
        ImageView btnAction = RequiredViews.find(rootView, R.id.btn_action);
        ProgressBar progressScore = RequiredViews.find(rootView, R.id.progress_score);
        TextView tvScore = RequiredViews.find(rootView, R.id.tv_score);
        TextView tvScoreLabel = RequiredViews.find(rootView, R.id.tv_score_label);
        TextView tvScoreMax = RequiredViews.find(rootView, R.id.tv_score_max);
        TextView tvScoreDesc = RequiredViews.find(rootView, R.id.tv_score_desc);
        LinearLayout trendBarContainer = RequiredViews.find(rootView, R.id.trend_bar_container);
        TextView categoryHeader = RequiredViews.find(rootView, R.id.category_header);
        LinearLayout categoryContainer = RequiredViews.find(rootView, R.id.category_container);
        return new ActivityBudgetDetailBinding((LinearLayout) rootView, btnBack, tvMonthTitle,
                btnRefresh, tabMonth, tabWeek, tvMonthBudget, tvMonthExpense, tvRemaining,
                progressBudget, tvWeekBudget, btnEditWeekBudget, btnEditYearBudget,
                heatmapContainer, tvCategoryTotals, rvCategoryBudgets, tvCategoryEmpty,
                tabHistoryAll, tabHistoryCategory, rvRank, tvRankEmpty, tvMonthLabel, ringProgress, tvStatus, tvRemainLabel, tvRemainAmount, tvTodayAvailable, tvBudgetAmount, tvUsedAmount, tvDaysRemain, tvDailyAverage, tvYearBudget, btnPrevMonth, btnAction, progressScore, tvScore, tvScoreLabel, tvScoreMax, tvScoreDesc, trendBarContainer, categoryHeader, categoryContainer);
    }
}
