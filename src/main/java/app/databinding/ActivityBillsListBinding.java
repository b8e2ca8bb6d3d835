/*
 * View binding of layout item_month_summary: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtenor.xiaogou.R;

public final class ActivityBillsListBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout budgetRow;

    @NonNull
    public final LinearLayout expandContainer;

    @NonNull
    public final LinearLayout recentContainer;

    @NonNull
    public final ProgressBar budgetProgress;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView arrowText;

    @NonNull
    public final TextView avatarText;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final TextView budgetAmountText;

    @NonNull
    public final TextView budgetSetText;

    @NonNull
    public final TextView budgetStatusText;

    @NonNull
    public final TextView compareText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView detailButton;

    @NonNull
    public final TextView expenseText;

    @NonNull
    public final TextView expenseTopText;

    @NonNull
    public final TextView groupText;

    @NonNull
    public final TextView habitText;

    @NonNull
    public final TextView incomeBreakdownText;

    @NonNull
    public final TextView incomeText;

    @NonNull
    public final TextView percentText;

    @NonNull
    public final TextView roleBadge;

    @NonNull
    public final TextView shareText;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView titleText;

    public ActivityBillsListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout budgetRow,
            @NonNull LinearLayout expandContainer, @NonNull LinearLayout recentContainer,
            @NonNull ProgressBar budgetProgress, @NonNull ProgressBar progressBar,
            @NonNull TextView arrowText, @NonNull TextView avatarText,
            @NonNull TextView balanceText, @NonNull TextView budgetAmountText,
            @NonNull TextView budgetSetText, @NonNull TextView budgetStatusText,
            @NonNull TextView compareText, @NonNull TextView countText,
            @NonNull TextView detailButton, @NonNull TextView expenseText,
            @NonNull TextView expenseTopText, @NonNull TextView groupText,
            @NonNull TextView habitText, @NonNull TextView incomeBreakdownText,
            @NonNull TextView incomeText, @NonNull TextView percentText,
            @NonNull TextView roleBadge, @NonNull TextView shareText, @NonNull TextView summaryText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.budgetRow = budgetRow;
        this.expandContainer = expandContainer;
        this.recentContainer = recentContainer;
        this.budgetProgress = budgetProgress;
        this.progressBar = progressBar;
        this.arrowText = arrowText;
        this.avatarText = avatarText;
        this.balanceText = balanceText;
        this.budgetAmountText = budgetAmountText;
        this.budgetSetText = budgetSetText;
        this.budgetStatusText = budgetStatusText;
        this.compareText = compareText;
        this.countText = countText;
        this.detailButton = detailButton;
        this.expenseText = expenseText;
        this.expenseTopText = expenseTopText;
        this.groupText = groupText;
        this.habitText = habitText;
        this.incomeBreakdownText = incomeBreakdownText;
        this.incomeText = incomeText;
        this.percentText = percentText;
        this.roleBadge = roleBadge;
        this.shareText = shareText;
        this.summaryText = summaryText;
        this.titleText = titleText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBillsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBillsListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_month_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBillsListBinding bind(@NonNull View rootView) {
        LinearLayout budgetRow = RequiredViews.find(rootView, R.id.ll_ms_budget_row);
        LinearLayout expandContainer = RequiredViews.find(rootView, R.id.ll_ms_expand);
        LinearLayout recentContainer = RequiredViews.find(rootView, R.id.ll_ms_recent);
        ProgressBar budgetProgress = RequiredViews.find(rootView, R.id.pb_ms_budget);
        ProgressBar progressBar = RequiredViews.find(rootView, R.id.pb_ms_share);
        TextView arrowText = RequiredViews.find(rootView, R.id.tv_ms_arrow);
        TextView avatarText = RequiredViews.find(rootView, R.id.tv_ms_avatar);
        TextView balanceText = RequiredViews.find(rootView, R.id.tv_ms_balance);
        TextView budgetAmountText = RequiredViews.find(rootView, R.id.tv_ms_budget_amount);
        TextView budgetSetText = RequiredViews.find(rootView, R.id.tv_ms_budget_set);
        TextView budgetStatusText = RequiredViews.find(rootView, R.id.tv_ms_budget_status);
        TextView compareText = RequiredViews.find(rootView, R.id.tv_ms_compare);
        TextView countText = RequiredViews.find(rootView, R.id.tv_ms_count);
        TextView detailButton = RequiredViews.find(rootView, R.id.tv_ms_detail);
        TextView expenseText = RequiredViews.find(rootView, R.id.tv_ms_expense);
        TextView expenseTopText = RequiredViews.find(rootView, R.id.tv_ms_expense_top);
        TextView groupText = RequiredViews.find(rootView, R.id.tv_ms_group);
        TextView habitText = RequiredViews.find(rootView, R.id.tv_ms_habit);
        TextView incomeBreakdownText = RequiredViews.find(rootView, R.id.tv_ms_income_breakdown);
        TextView incomeText = RequiredViews.find(rootView, R.id.tv_ms_income);
        TextView percentText = RequiredViews.find(rootView, R.id.tv_ms_percent);
        TextView roleBadge = RequiredViews.find(rootView, R.id.tv_ms_role);
        TextView shareText = RequiredViews.find(rootView, R.id.tv_ms_share);
        TextView summaryText = RequiredViews.find(rootView, R.id.tv_ms_summary);
        TextView titleText = RequiredViews.find(rootView, R.id.tv_ms_title);
        return new ActivityBillsListBinding((LinearLayout) rootView, budgetRow, expandContainer,
                recentContainer, budgetProgress, progressBar, arrowText, avatarText, balanceText,
                budgetAmountText, budgetSetText, budgetStatusText, compareText, countText,
                detailButton, expenseText, expenseTopText, groupText, habitText,
                incomeBreakdownText, incomeText, percentText, roleBadge, shareText, summaryText,
                titleText);
    }
}
