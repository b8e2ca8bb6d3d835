/*
 * View binding of layout sheet_account_edit: one field per bound view.
 */
package com.galtenor.xiaogou.databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class SheetAccountEditBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView btnSaveAccount;
    @NonNull
    public final EditText etBalance;
    @NonNull
    public final EditText etAccountName;
    @NonNull
    public final EditText etRepayDay;
    @NonNull
    public final EditText etStatementDay;
    @NonNull
    public final LinearLayout layoutCreditDays;
    @NonNull
    public final RecyclerView rvAccountTypes;
    @NonNull
    public final TextView tvResetBalance;
    @NonNull
    public final TextView tvTabAsset;
    @NonNull
    public final TextView tvTabCredit;
    @NonNull
    public final TextView tvTitle;

    public SheetAccountEditBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnSaveAccount,
            @NonNull EditText etBalance,
            @NonNull EditText etAccountName,
            @NonNull EditText etRepayDay,
            @NonNull EditText etStatementDay,
            @NonNull LinearLayout layoutCreditDays,
            @NonNull RecyclerView rvAccountTypes,
            @NonNull TextView tvResetBalance,
            @NonNull TextView tvTabAsset,
            @NonNull TextView tvTabCredit,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnSaveAccount = btnSaveAccount;
        this.etBalance = etBalance;
        this.etAccountName = etAccountName;
        this.etRepayDay = etRepayDay;
        this.etStatementDay = etStatementDay;
        this.layoutCreditDays = layoutCreditDays;
        this.rvAccountTypes = rvAccountTypes;
        this.tvResetBalance = tvResetBalance;
        this.tvTabAsset = tvTabAsset;
        this.tvTabCredit = tvTabCredit;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
