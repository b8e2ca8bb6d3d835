/*
 * View binding of layout activity_capital_detail: inflate with a lookup of each bound view, getRoot.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galtenor.xiaogou.ui.statistics.TrendChartView;
import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;

public final class ActivityCapitalDetailBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout layoutHeader;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView editButton;
    @NonNull
    public final ImageView accountIcon;
    @NonNull
    public final TextView accountName;
    @NonNull
    public final TextView balanceText;
    @NonNull
    public final TrendChartView balanceChart;
    @NonNull
    public final ImageView prevButton;
    @NonNull
    public final ImageView nextButton;
    @NonNull
    public final TextView inflowTitle;
    @NonNull
    public final TextView inflowAmount;
    @NonNull
    public final TextView outflowTitle;
    @NonNull
    public final TextView outflowAmount;
    @NonNull
    public final TextView netAmount;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final RecyclerView flowRecycler;
    @NonNull
    public final MaterialButton addButton;

    private ActivityCapitalDetailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        layoutHeader = RequiredViews.find(rootView, R.id.layout_header);
        backButton = RequiredViews.find(rootView, R.id.btn_back);
        titleText = RequiredViews.find(rootView, R.id.title_text);
        editButton = RequiredViews.find(rootView, R.id.btn_edit);
        accountIcon = RequiredViews.find(rootView, R.id.account_icon);
        accountName = RequiredViews.find(rootView, R.id.account_name);
        balanceText = RequiredViews.find(rootView, R.id.balance_text);
        balanceChart = RequiredViews.find(rootView, R.id.balance_chart);
        prevButton = RequiredViews.find(rootView, R.id.btn_prev);
        nextButton = RequiredViews.find(rootView, R.id.btn_next);
        inflowTitle = RequiredViews.find(rootView, R.id.inflow_title);
        inflowAmount = RequiredViews.find(rootView, R.id.inflow_amount);
        outflowTitle = RequiredViews.find(rootView, R.id.outflow_title);
        outflowAmount = RequiredViews.find(rootView, R.id.outflow_amount);
        netAmount = RequiredViews.find(rootView, R.id.net_amount);
        emptyView = RequiredViews.find(rootView, R.id.empty_view);
        flowRecycler = RequiredViews.find(rootView, R.id.flow_recycler);
        addButton = RequiredViews.find(rootView, R.id.btn_add_record);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCapitalDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityCapitalDetailBinding((LinearLayout) inflater.inflate(R.layout.activity_capital_detail, null, false));
    }
}
