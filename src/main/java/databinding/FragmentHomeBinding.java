/*
 * View binding of layout fragment_home: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.galtenor.xiaogou.ui.home.HomeCalendarView;

public final class FragmentHomeBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView screenshotButton;

    @NonNull
    public final ImageView resetMonthIcon;

    @NonNull
    public final ImageView backTodayIcon;

    @NonNull
    public final TextView quickIncomeButton;

    @NonNull
    public final FrameLayout cameraButton;

    @NonNull
    public final FrameLayout addButton;

    @NonNull
    public final View headerDivider;

    @NonNull
    public final ConstraintLayout summaryCard;

    @NonNull
    public final HomeCalendarView calendarView;

    @NonNull
    public final LinearLayout summaryRow;

    @NonNull
    public final FrameLayout micButton;

    @NonNull
    public final ImageView creatorFilterArrow;

    @NonNull
    public final ImageView quickExpenseButton;

    @NonNull
    public final RecyclerView billList;

    @NonNull
    public final LinearLayout budgetRow;

    @NonNull
    public final TextView creatorFilterText;

    @NonNull
    public final TextView budgetText;

    @NonNull
    public final TextView monthTitleText;

    @NonNull
    public final LinearLayout totalsRow;

    @NonNull
    public final TextView budgetTitleText;

    @NonNull
    public final TextView budgetHintText;

    @NonNull
    public final TextView budgetPercentText;

    @NonNull
    public final TextView dateTitleText;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView remainingView;

    @NonNull
    public final TextView rateView;

    @NonNull
    public final TextView amountView;

    @NonNull
    public final TextView expenseLabelText;

    @NonNull
    public final TextView incomeLabelText;

    @Nullable
    public final TextView amountToggleButton;

    @NonNull
    public final TextView emptyHint;

    @NonNull
    public final TextView emptyAction;

    public FragmentHomeBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView screenshotButton, @NonNull ImageView resetMonthIcon,
            @NonNull ImageView backTodayIcon, @NonNull TextView quickIncomeButton,
            @NonNull FrameLayout cameraButton, @NonNull FrameLayout addButton,
            @NonNull View headerDivider, @NonNull ConstraintLayout summaryCard,
            @NonNull HomeCalendarView calendarView, @NonNull LinearLayout summaryRow,
            @NonNull FrameLayout micButton, @NonNull ImageView creatorFilterArrow,
            @NonNull ImageView quickExpenseButton, @NonNull RecyclerView billList,
            @NonNull LinearLayout budgetRow, @NonNull TextView creatorFilterText,
            @NonNull TextView budgetText, @NonNull TextView monthTitleText,
            @NonNull LinearLayout totalsRow, @NonNull TextView budgetTitleText,
            @NonNull TextView budgetHintText, @NonNull TextView budgetPercentText,
            @NonNull TextView dateTitleText, @NonNull TextView emptyText,
            @NonNull TextView remainingView, @NonNull TextView rateView,
            @NonNull TextView amountView, @NonNull TextView expenseLabelText,
            @NonNull TextView incomeLabelText, @Nullable TextView amountToggleButton,
            @NonNull TextView emptyHint, @NonNull TextView emptyAction) {
        this.rootView = rootView;
        this.screenshotButton = screenshotButton;
        this.resetMonthIcon = resetMonthIcon;
        this.backTodayIcon = backTodayIcon;
        this.quickIncomeButton = quickIncomeButton;
        this.cameraButton = cameraButton;
        this.addButton = addButton;
        this.headerDivider = headerDivider;
        this.summaryCard = summaryCard;
        this.calendarView = calendarView;
        this.summaryRow = summaryRow;
        this.micButton = micButton;
        this.creatorFilterArrow = creatorFilterArrow;
        this.quickExpenseButton = quickExpenseButton;
        this.billList = billList;
        this.budgetRow = budgetRow;
        this.creatorFilterText = creatorFilterText;
        this.budgetText = budgetText;
        this.monthTitleText = monthTitleText;
        this.totalsRow = totalsRow;
        this.budgetTitleText = budgetTitleText;
        this.budgetHintText = budgetHintText;
        this.budgetPercentText = budgetPercentText;
        this.dateTitleText = dateTitleText;
        this.emptyText = emptyText;
        this.remainingView = remainingView;
        this.rateView = rateView;
        this.amountView = amountView;
        this.expenseLabelText = expenseLabelText;
        this.incomeLabelText = incomeLabelText;
        this.amountToggleButton = amountToggleButton;
        this.emptyHint = emptyHint;
        this.emptyAction = emptyAction;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        TextView screenshotButton = RequiredViews.find(rootView, R.id.btn_screenshot);
        ImageView resetMonthIcon = RequiredViews.find(rootView, R.id.btn_reset_month);
        ImageView backTodayIcon = RequiredViews.find(rootView, R.id.btn_back_today);
        TextView quickIncomeButton = RequiredViews.find(rootView, R.id.btn_quick_income);
        FrameLayout cameraButton = RequiredViews.find(rootView, R.id.btn_camera);
        FrameLayout addButton = RequiredViews.find(rootView, R.id.btn_add_record);
        View headerDivider = RequiredViews.find(rootView, R.id.header_divider);
        ConstraintLayout summaryCard = RequiredViews.find(rootView, R.id.card_summary);
        HomeCalendarView calendarView = RequiredViews.find(rootView, R.id.calendar_view);
        LinearLayout summaryRow = RequiredViews.find(rootView, R.id.layout_summary_row);
        FrameLayout micButton = RequiredViews.find(rootView, R.id.btn_mic);
        ImageView creatorFilterArrow = RequiredViews.find(rootView, R.id.iv_creator_filter_arrow);
        ImageView quickExpenseButton = RequiredViews.find(rootView, R.id.iv_quick_expense);
        RecyclerView billList = RequiredViews.find(rootView, R.id.rv_bills);
        LinearLayout budgetRow = RequiredViews.find(rootView, R.id.layout_budget_row);
        TextView creatorFilterText = RequiredViews.find(rootView, R.id.tv_creator_filter);
        TextView budgetText = RequiredViews.find(rootView, R.id.tv_budget);
        TextView monthTitleText = RequiredViews.find(rootView, R.id.tv_month_title);
        LinearLayout totalsRow = RequiredViews.find(rootView, R.id.layout_totals_row);
        TextView budgetTitleText = RequiredViews.find(rootView, R.id.tv_budget_title);
        TextView budgetHintText = RequiredViews.find(rootView, R.id.tv_budget_hint);
        TextView budgetPercentText = RequiredViews.find(rootView, R.id.tv_budget_percent);
        TextView dateTitleText = RequiredViews.find(rootView, R.id.tv_date_title);
        TextView emptyText = RequiredViews.find(rootView, R.id.tv_empty_bills);
        TextView remainingView = RequiredViews.find(rootView, R.id.tv_remaining);
        TextView rateView = RequiredViews.find(rootView, R.id.tv_rate);
        TextView amountView = RequiredViews.find(rootView, R.id.tv_amount_balance);
        TextView expenseLabelText = RequiredViews.find(rootView, R.id.tv_expense_label);
        TextView incomeLabelText = RequiredViews.find(rootView, R.id.tv_income_label);
        TextView amountToggleButton = rootView.findViewById(R.id.btn_amount_toggle);
        TextView emptyHint = RequiredViews.find(rootView, R.id.tv_empty_hint);
        TextView emptyAction = RequiredViews.find(rootView, R.id.btn_empty_action);
        return new FragmentHomeBinding((CoordinatorLayout) rootView, screenshotButton,
                resetMonthIcon, backTodayIcon, quickIncomeButton, cameraButton, addButton,
                headerDivider, summaryCard, calendarView, summaryRow, micButton, creatorFilterArrow,
                quickExpenseButton, billList, budgetRow, creatorFilterText, budgetText,
                monthTitleText, totalsRow, budgetTitleText, budgetHintText, budgetPercentText,
                dateTitleText, emptyText, remainingView, rateView, amountView, expenseLabelText,
                incomeLabelText, amountToggleButton, emptyHint, emptyAction);
    }
}
