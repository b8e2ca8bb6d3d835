/*
 * View binding of layout activity_member_center: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityMemberCenterBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView planText;

    @NonNull
    public final TextView expiryText;

    @NonNull
    public final MaterialButton btnBuy;

    @NonNull
    public final LinearLayout benefitsContainer;

    @NonNull
    public final LinearLayout payCatalogContainer;

    @NonNull
    public final TextView payChannelText;

    @NonNull
    public final MaterialButton btnHistory;

    @NonNull
    public final MaterialButton btnRedeem;

    @NonNull
    public final MaterialButton btnInvite;

    @NonNull
    public final RecyclerView themeList;

    @NonNull
    public final LinearLayout soundContainer;

    @NonNull
    public final LinearLayout inviteCard;

    @NonNull
    public final TextView inviteCodeText;

    @NonNull
    public final MaterialButton btnCopyCode;

    @NonNull
    public final MaterialButton btnCopyText;

    @NonNull
    public final MaterialButton btnCopyLink;

    @NonNull
    public final MaterialButton btnQr;

    @NonNull
    public final MaterialButton btnShare;

    @NonNull
    public final MaterialButton btnEnterCode;

    @NonNull
    public final RecyclerView inviteList;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView loadMoreText;

    private ActivityMemberCenterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = RequiredViews.find(rootView, R.id.toolbar);
        refreshLayout = RequiredViews.find(rootView, R.id.refreshLayout);
        scrollView = RequiredViews.find(rootView, R.id.scrollView);
        planText = RequiredViews.find(rootView, R.id.planText);
        expiryText = RequiredViews.find(rootView, R.id.expiryText);
        btnBuy = RequiredViews.find(rootView, R.id.btnBuy);
        benefitsContainer = RequiredViews.find(rootView, R.id.benefitsContainer);
        payCatalogContainer = RequiredViews.find(rootView, R.id.payCatalogContainer);
        payChannelText = RequiredViews.find(rootView, R.id.payChannelText);
        btnHistory = RequiredViews.find(rootView, R.id.btnHistory);
        btnRedeem = RequiredViews.find(rootView, R.id.btnRedeem);
        btnInvite = RequiredViews.find(rootView, R.id.btnInvite);
        themeList = RequiredViews.find(rootView, R.id.themeList);
        soundContainer = RequiredViews.find(rootView, R.id.soundContainer);
        inviteCard = RequiredViews.find(rootView, R.id.inviteCard);
        inviteCodeText = RequiredViews.find(rootView, R.id.inviteCodeText);
        btnCopyCode = RequiredViews.find(rootView, R.id.btnCopyCode);
        btnCopyText = RequiredViews.find(rootView, R.id.btnCopyText);
        btnCopyLink = RequiredViews.find(rootView, R.id.btnCopyLink);
        btnQr = RequiredViews.find(rootView, R.id.btnQr);
        btnShare = RequiredViews.find(rootView, R.id.btnShare);
        btnEnterCode = RequiredViews.find(rootView, R.id.btnEnterCode);
        inviteList = RequiredViews.find(rootView, R.id.inviteList);
        loadingView = RequiredViews.find(rootView, R.id.loadingView);
        emptyText = RequiredViews.find(rootView, R.id.emptyText);
        errorText = RequiredViews.find(rootView, R.id.errorText);
        loadMoreText = RequiredViews.find(rootView, R.id.loadMoreText);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMemberCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMemberCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_member_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMemberCenterBinding bind(@NonNull View rootView) {
        return new ActivityMemberCenterBinding((LinearLayout) rootView);
    }
}
