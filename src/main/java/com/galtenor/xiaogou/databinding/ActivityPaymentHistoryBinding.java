/*
 * View binding of layout activity_payment_history: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityPaymentHistoryBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final TextView emptyText;

    public ActivityPaymentHistoryBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialToolbar toolbar, @NonNull RecyclerView recycler,
            @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recycler = recycler;
        this.emptyText = emptyText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_payment_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPaymentHistoryBinding bind(@NonNull View rootView) {
        MaterialToolbar toolbar = RequiredViews.find(rootView, R.id.toolbar);
        RecyclerView recycler = RequiredViews.find(rootView, R.id.recycler);
        TextView emptyText = RequiredViews.find(rootView, R.id.empty_text);
        return new ActivityPaymentHistoryBinding((LinearLayout) rootView, toolbar, recycler,
                emptyText);
    }
}
