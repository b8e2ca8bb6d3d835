/*
 * Views of activity_bills_list, one field per view BillsListActivity and its listeners use.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.galtenor.xiaogou.ui.bills.CalendarMonthView;
import com.galtenor.xiaogou.ui.widget.EmptyStateView;

public final class ActivityBillsListBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView backButton;
    @NonNull
    public final TextView prevButton;
    @NonNull
    public final TextView monthTitle;
    @NonNull
    public final TextView nextButton;
    @NonNull
    public final TextView calendarToggle;
    @NonNull
    public final TextView savedViewsButton;
    @NonNull
    public final TextView addButton;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final TextView categoryLabel;
    @NonNull
    public final TextView accountLabel;
    @NonNull
    public final TextView typeLabel;
    @NonNull
    public final TextView dateRangeLabel;
    @NonNull
    public final TextView clearRangeButton;
    @NonNull
    public final TextView sortDate;
    @NonNull
    public final TextView sortAmountDesc;
    @NonNull
    public final TextView sortAmountAsc;
    @NonNull
    public final TextView creatorFilterChip;
    @NonNull
    public final LinearLayout selectionBar;
    @NonNull
    public final TextView selectionCount;
    @NonNull
    public final TextView selectAllButton;
    @NonNull
    public final TextView batchCategoryButton;
    @NonNull
    public final TextView batchDeleteButton;
    @NonNull
    public final TextView cancelSelectionButton;
    @NonNull
    public final CalendarMonthView calendarView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final EmptyStateView emptyState;

    private ActivityBillsListBinding(@NonNull View root) {
        rootView = (LinearLayout) root;
        backButton = RequiredViews.find(root, R.id.bills_back);
        prevButton = RequiredViews.find(root, R.id.bills_prev);
        monthTitle = RequiredViews.find(root, R.id.bills_month_title);
        nextButton = RequiredViews.find(root, R.id.bills_next);
        calendarToggle = RequiredViews.find(root, R.id.bills_calendar_toggle);
        savedViewsButton = RequiredViews.find(root, R.id.bills_saved_views);
        addButton = RequiredViews.find(root, R.id.bills_add);
        searchInput = RequiredViews.find(root, R.id.bills_search_input);
        categoryLabel = RequiredViews.find(root, R.id.bills_category_label);
        accountLabel = RequiredViews.find(root, R.id.bills_account_label);
        typeLabel = RequiredViews.find(root, R.id.bills_type_label);
        dateRangeLabel = RequiredViews.find(root, R.id.bills_date_range_label);
        clearRangeButton = RequiredViews.find(root, R.id.bills_clear_range);
        sortDate = RequiredViews.find(root, R.id.bills_sort_date);
        sortAmountDesc = RequiredViews.find(root, R.id.bills_sort_amount_desc);
        sortAmountAsc = RequiredViews.find(root, R.id.bills_sort_amount_asc);
        creatorFilterChip = RequiredViews.find(root, R.id.bills_creator_chip);
        selectionBar = RequiredViews.find(root, R.id.bills_selection_bar);
        selectionCount = RequiredViews.find(root, R.id.bills_selection_count);
        selectAllButton = RequiredViews.find(root, R.id.bills_select_all);
        batchCategoryButton = RequiredViews.find(root, R.id.bills_batch_category);
        batchDeleteButton = RequiredViews.find(root, R.id.bills_batch_delete);
        cancelSelectionButton = RequiredViews.find(root, R.id.bills_selection_cancel);
        calendarView = RequiredViews.find(root, R.id.bills_calendar);
        recyclerView = RequiredViews.find(root, R.id.bills_recycler);
        emptyState = RequiredViews.find(root, R.id.bills_empty_state);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBillsListBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityBillsListBinding(inflater.inflate(R.layout.activity_bills_list, null, false));
    }
}
