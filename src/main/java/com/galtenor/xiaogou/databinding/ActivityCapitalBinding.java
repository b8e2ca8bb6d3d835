/*
 * View binding of layout activity_capital: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityCapitalBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout layoutHeader;
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final TextView btnTransfer;
    @NonNull
    public final ImageView btnAdd;
    @NonNull
    public final ImageView contentImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final MaterialButton btnAddEmpty;

    private ActivityCapitalBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        layoutHeader = RequiredViews.find(rootView, R.id.layout_header);
        btnBack = RequiredViews.find(rootView, R.id.btn_back);
        btnTransfer = RequiredViews.find(rootView, R.id.btn_transfer);
        btnAdd = RequiredViews.find(rootView, R.id.btn_add);
        contentImage = RequiredViews.find(rootView, R.id.iv_content);
        recyclerView = RequiredViews.find(rootView, R.id.recycler_view);
        emptyLayout = RequiredViews.find(rootView, R.id.layout_empty);
        btnAddEmpty = RequiredViews.find(rootView, R.id.btn_add_empty);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCapitalBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_capital, null, false);
        return new ActivityCapitalBinding((LinearLayout) root);
    }
}
