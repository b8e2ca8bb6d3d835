package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galtenor.xiaogou.ui.statistics.PieChartView;
import com.galtenor.xiaogou.ui.statistics.TrendChartView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.galtenor.xiaogou.R;

/** The statistics tab (R.layout.fragment_statistics): one field per view the fragment and its listeners reach. */
public final class StatisticsBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;
    @NonNull
    public final TextView tvLedgerName;
    @NonNull
    public final TextView btnFilter;
    @NonNull
    public final TextView secondAmountText;
    @NonNull
    public final TextView btnShare;
    @NonNull
    public final TextView tabOverview;
    @NonNull
    public final TextView tabMembers;
    @NonNull
    public final LinearLayout overviewLayout;
    @NonNull
    public final TextView tabWeek;
    @NonNull
    public final TextView tabMonth;
    @NonNull
    public final TextView tabQuarter;
    @NonNull
    public final TextView tabYear;
    @NonNull
    public final TextView tabCustom;
    @NonNull
    public final TextView btnPrev;
    @NonNull
    public final TextView fourthPercentText;
    @NonNull
    public final TextView btnNext;
    @NonNull
    public final TextView eighthAmountText;
    @NonNull
    public final TextView tabExpense;
    @NonNull
    public final TextView tabIncome;
    @NonNull
    public final TextView tabSurplus;
    @NonNull
    public final TextView fourteenthTitleText;
    @NonNull
    public final TextView ninthAmountText;
    @NonNull
    public final TextView twelfthTitleText;
    @NonNull
    public final TextView fifteenthTitleText;
    @NonNull
    public final TextView firstPercentText;
    @NonNull
    public final TextView thirteenthTitleText;
    @NonNull
    public final TextView fifthPercentText;
    @NonNull
    public final TextView sixthPercentText;
    @NonNull
    public final TextView secondPercentText;
    @NonNull
    public final TextView tvMom;
    @NonNull
    public final TextView tvYoy;
    @NonNull
    public final TextView twentySecondPercentText;
    @NonNull
    public final TextView sixteenthTitleText;
    @NonNull
    public final PieChartView pieChart;
    @NonNull
    public final RecyclerView rvLegend;
    @NonNull
    public final LinearLayout legendLayout;
    @NonNull
    public final TextView sliceText;
    @NonNull
    public final TrendChartView trendChart;
    @NonNull
    public final LinearLayout contentNineteenthLayout;
    @NonNull
    public final TextView footerFirstText;
    @NonNull
    public final TextView twentyFourthPercentText;
    @NonNull
    public final TextView twentyFifthPercentText;
    @NonNull
    public final TextView twentySixthPercentText;
    @NonNull
    public final LinearLayout budgetCard;
    @NonNull
    public final TextView tvBudget;
    @NonNull
    public final RecyclerView rvComparison;
    @NonNull
    public final RecyclerView rvAccounts;
    @NonNull
    public final TextView seventeenthTitleText;
    @NonNull
    public final TextView btnBuckets;
    @NonNull
    public final LinearLayout contentSeventhLayout;
    @NonNull
    public final LinearLayout recordsLayout;
    @NonNull
    public final LinearLayout contentFifteenthLayout;
    @NonNull
    public final TextView btnShowAll;
    @NonNull
    public final TextView btnAllBills;
    @NonNull
    public final LinearLayout contentFifthLayout;
    @NonNull
    public final TextView ninthTitleText;
    @NonNull
    public final TextView thirdTitleText;
    @NonNull
    public final TextView eleventhTitleText;
    @NonNull
    public final TextView seventhTitleText;
    @NonNull
    public final TextView eighthTitleText;
    @NonNull
    public final TextView sixthTitleText;
    @NonNull
    public final LinearLayout panelSixthLayout;
    @NonNull
    public final LinearLayout contentFourthLayout;
    @NonNull
    public final LinearLayout panelFifthLayout;
    @NonNull
    public final TextView secondTitleText;
    @NonNull
    public final LinearLayout panelFourthLayout;
    @NonNull
    public final LinearLayout panelThirdLayout;
    @NonNull
    public final TextView firstTitleText;
    @NonNull
    public final LinearLayout panelSecondLayout;
    @NonNull
    public final LinearLayout contentThirdLayout;
    @NonNull
    public final TextView fifthTitleText;
    @NonNull
    public final LinearLayout contentSecondLayout;
    @NonNull
    public final LinearLayout membersLayout;
    @NonNull
    public final TextView btnPrevMonth;
    @NonNull
    public final TextView thirteenthPercentText;
    @NonNull
    public final TextView valueFirstText;
    @NonNull
    public final TextView eighteenthPercentText;
    @NonNull
    public final TextView sortExpense;
    @NonNull
    public final TextView sortIncome;
    @NonNull
    public final TextView sortBalance;
    @NonNull
    public final TextView sortCount;
    @NonNull
    public final TextView btnExportMembers;
    @NonNull
    public final TextView btnNewGroup;
    @NonNull
    public final LinearLayout groupsLayout;
    @NonNull
    public final RecyclerView rvMembers;

    private StatisticsBinding(@NonNull CoordinatorLayout rootLayout, @NonNull View v) {
        this.rootLayout = rootLayout;
        this.tvLedgerName = RequiredViews.find(v, R.id.tv_ledger_name);
        this.btnFilter = RequiredViews.find(v, R.id.btn_filter);
        this.secondAmountText = RequiredViews.find(v, R.id.second_amount_text);
        this.btnShare = RequiredViews.find(v, R.id.btn_share);
        this.tabOverview = RequiredViews.find(v, R.id.tab_overview);
        this.tabMembers = RequiredViews.find(v, R.id.tab_members);
        this.overviewLayout = RequiredViews.find(v, R.id.overview_layout);
        this.tabWeek = RequiredViews.find(v, R.id.tab_week);
        this.tabMonth = RequiredViews.find(v, R.id.tab_month);
        this.tabQuarter = RequiredViews.find(v, R.id.tab_quarter);
        this.tabYear = RequiredViews.find(v, R.id.tab_year);
        this.tabCustom = RequiredViews.find(v, R.id.tab_custom);
        this.btnPrev = RequiredViews.find(v, R.id.btn_prev);
        this.fourthPercentText = RequiredViews.find(v, R.id.fourth_percent_text);
        this.btnNext = RequiredViews.find(v, R.id.btn_next);
        this.eighthAmountText = RequiredViews.find(v, R.id.eighth_amount_text);
        this.tabExpense = RequiredViews.find(v, R.id.tab_expense);
        this.tabIncome = RequiredViews.find(v, R.id.tab_income);
        this.tabSurplus = RequiredViews.find(v, R.id.tab_surplus);
        this.fourteenthTitleText = RequiredViews.find(v, R.id.fourteenth_title_text);
        this.ninthAmountText = RequiredViews.find(v, R.id.ninth_amount_text);
        this.twelfthTitleText = RequiredViews.find(v, R.id.twelfth_title_text);
        this.fifteenthTitleText = RequiredViews.find(v, R.id.fifteenth_title_text);
        this.firstPercentText = RequiredViews.find(v, R.id.first_percent_text);
        this.thirteenthTitleText = RequiredViews.find(v, R.id.thirteenth_title_text);
        this.fifthPercentText = RequiredViews.find(v, R.id.fifth_percent_text);
        this.sixthPercentText = RequiredViews.find(v, R.id.sixth_percent_text);
        this.secondPercentText = RequiredViews.find(v, R.id.second_percent_text);
        this.tvMom = RequiredViews.find(v, R.id.tv_mom);
        this.tvYoy = RequiredViews.find(v, R.id.tv_yoy);
        this.twentySecondPercentText = RequiredViews.find(v, R.id.twenty_second_percent_text);
        this.sixteenthTitleText = RequiredViews.find(v, R.id.sixteenth_title_text);
        this.pieChart = RequiredViews.find(v, R.id.pie_chart);
        this.rvLegend = RequiredViews.find(v, R.id.rv_legend);
        this.legendLayout = RequiredViews.find(v, R.id.legend_layout);
        this.sliceText = RequiredViews.find(v, R.id.slice_text);
        this.trendChart = RequiredViews.find(v, R.id.trend_chart);
        this.contentNineteenthLayout = RequiredViews.find(v, R.id.content_nineteenth_layout);
        this.footerFirstText = RequiredViews.find(v, R.id.footer_first_text);
        this.twentyFourthPercentText = RequiredViews.find(v, R.id.twenty_fourth_percent_text);
        this.twentyFifthPercentText = RequiredViews.find(v, R.id.twenty_fifth_percent_text);
        this.twentySixthPercentText = RequiredViews.find(v, R.id.twenty_sixth_percent_text);
        this.budgetCard = RequiredViews.find(v, R.id.budget_card);
        this.tvBudget = RequiredViews.find(v, R.id.tv_budget);
        this.rvComparison = RequiredViews.find(v, R.id.rv_comparison);
        this.rvAccounts = RequiredViews.find(v, R.id.rv_accounts);
        this.seventeenthTitleText = RequiredViews.find(v, R.id.seventeenth_title_text);
        this.btnBuckets = RequiredViews.find(v, R.id.btn_buckets);
        this.contentSeventhLayout = RequiredViews.find(v, R.id.content_seventh_layout);
        this.recordsLayout = RequiredViews.find(v, R.id.records_layout);
        this.contentFifteenthLayout = RequiredViews.find(v, R.id.content_fifteenth_layout);
        this.btnShowAll = RequiredViews.find(v, R.id.btn_show_all);
        this.btnAllBills = RequiredViews.find(v, R.id.btn_all_bills);
        this.contentFifthLayout = RequiredViews.find(v, R.id.content_fifth_layout);
        this.ninthTitleText = RequiredViews.find(v, R.id.ninth_title_text);
        this.thirdTitleText = RequiredViews.find(v, R.id.third_title_text);
        this.eleventhTitleText = RequiredViews.find(v, R.id.eleventh_title_text);
        this.seventhTitleText = RequiredViews.find(v, R.id.seventh_title_text);
        this.eighthTitleText = RequiredViews.find(v, R.id.eighth_title_text);
        this.sixthTitleText = RequiredViews.find(v, R.id.sixth_title_text);
        this.panelSixthLayout = RequiredViews.find(v, R.id.panel_sixth_layout);
        this.contentFourthLayout = RequiredViews.find(v, R.id.content_fourth_layout);
        this.panelFifthLayout = RequiredViews.find(v, R.id.panel_fifth_layout);
        this.secondTitleText = RequiredViews.find(v, R.id.second_title_text);
        this.panelFourthLayout = RequiredViews.find(v, R.id.panel_fourth_layout);
        this.panelThirdLayout = RequiredViews.find(v, R.id.panel_third_layout);
        this.firstTitleText = RequiredViews.find(v, R.id.first_title_text);
        this.panelSecondLayout = RequiredViews.find(v, R.id.panel_second_layout);
        this.contentThirdLayout = RequiredViews.find(v, R.id.content_third_layout);
        this.fifthTitleText = RequiredViews.find(v, R.id.fifth_title_text);
        this.contentSecondLayout = RequiredViews.find(v, R.id.content_second_layout);
        this.membersLayout = RequiredViews.find(v, R.id.members_layout);
        this.btnPrevMonth = RequiredViews.find(v, R.id.btn_prev_month);
        this.thirteenthPercentText = RequiredViews.find(v, R.id.thirteenth_percent_text);
        this.valueFirstText = RequiredViews.find(v, R.id.value_first_text);
        this.eighteenthPercentText = RequiredViews.find(v, R.id.eighteenth_percent_text);
        this.sortExpense = RequiredViews.find(v, R.id.sort_expense);
        this.sortIncome = RequiredViews.find(v, R.id.sort_income);
        this.sortBalance = RequiredViews.find(v, R.id.sort_balance);
        this.sortCount = RequiredViews.find(v, R.id.sort_count);
        this.btnExportMembers = RequiredViews.find(v, R.id.btn_export_members);
        this.btnNewGroup = RequiredViews.find(v, R.id.btn_new_group);
        this.groupsLayout = RequiredViews.find(v, R.id.groups_layout);
        this.rvMembers = RequiredViews.find(v, R.id.rv_members);
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static StatisticsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_statistics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatisticsBinding bind(@NonNull View rootView) {
        return new StatisticsBinding((CoordinatorLayout) rootView, rootView);
    }
}
