/*
 * View binding of layout activity_ledger_manage: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RequiredViews;
import app.databinding.ViewNetworkBannerBinding;
import com.galtenor.xiaogou.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityLedgerManageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final ViewNetworkBannerBinding networkBanner;

    @NonNull
    public final RecyclerView rvLedgers;

    @NonNull
    public final MaterialButton btnCreate;

    @NonNull
    public final MaterialButton btnJoin;

    public ActivityLedgerManageBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialToolbar toolbar, @NonNull ViewNetworkBannerBinding networkBanner,
            @NonNull RecyclerView rvLedgers, @NonNull MaterialButton btnCreate,
            @NonNull MaterialButton btnJoin) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.networkBanner = networkBanner;
        this.rvLedgers = rvLedgers;
        this.btnCreate = btnCreate;
        this.btnJoin = btnJoin;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLedgerManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLedgerManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ledger_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLedgerManageBinding bind(@NonNull View rootView) {
        MaterialToolbar toolbar = RequiredViews.find(rootView, R.id.toolbar);
        ViewNetworkBannerBinding networkBanner = ViewNetworkBannerBinding.bind(RequiredViews.find(rootView, R.id.network_banner));
        RecyclerView rvLedgers = RequiredViews.find(rootView, R.id.rv_ledgers);
        MaterialButton btnCreate = RequiredViews.find(rootView, R.id.btn_create);
        MaterialButton btnJoin = RequiredViews.find(rootView, R.id.btn_join);
        return new ActivityLedgerManageBinding((LinearLayout) rootView, toolbar, networkBanner,
                rvLedgers, btnCreate, btnJoin);
    }
}
