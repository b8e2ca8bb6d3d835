package com.galtenor.xiaogou;

import com.galtenor.xiaogou.ui.add.AddRecordComponent;
import com.galtenor.xiaogou.ui.auth.AuthActivityEntryPoint;
import com.galtenor.xiaogou.ui.auth.RegisterActivityEntryPoint;
import com.galtenor.xiaogou.ui.bills.BillsListActivityEntryPoint;
import com.galtenor.xiaogou.ui.budget.BudgetDetailEntryPoint;
import com.galtenor.xiaogou.ui.capital.CapitalDetailEntryPoint;
import com.galtenor.xiaogou.ui.capital.CapitalEntryPoint;
import com.galtenor.xiaogou.ui.collab.CollabBillDetailEntryPoint;
import com.galtenor.xiaogou.ui.collab.LedgerDetailEntryPoint;
import com.galtenor.xiaogou.ui.collab.LedgerManageEntryPoint;
import com.galtenor.xiaogou.ui.collab.MemberRankEntryPoint;
import com.galtenor.xiaogou.ui.collab.OperationLogEntryPoint;
import com.galtenor.xiaogou.ui.collab.SettlementEntryPoint;
import com.galtenor.xiaogou.ui.collab.SettlementHistoryEntryPoint;
import com.galtenor.xiaogou.ui.detail.BillDetailEntryPoint;
import com.galtenor.xiaogou.ui.member.MemberCenterEntryPoint;
import com.galtenor.xiaogou.ui.member.PaymentHistoryEntryPoint;
import com.galtenor.xiaogou.ui.mine.CategoryManageEntryPoint;
import com.galtenor.xiaogou.ui.mine.SettingsEntryPoint;
import com.galtenor.xiaogou.ui.recurring.RecurringActivityEntryPoint;
import com.galtenor.xiaogou.ui.search.SearchActivityEntryPoint;
import com.galtenor.xiaogou.ui.statistics.AnnualReportEntryPoint;
import com.galtenor.xiaogou.ui.wish.SavingGoalEntryPoint;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/** Activity-level component aggregating the entry points of all 24 activities. */
public abstract class MainActivityComponent implements
    MainActivityEntryPoint,
    AddRecordComponent,
    AuthActivityEntryPoint,
    RegisterActivityEntryPoint,
    BillsListActivityEntryPoint,
    BudgetDetailEntryPoint,
    CapitalEntryPoint,
    CapitalDetailEntryPoint,
    CollabBillDetailEntryPoint,
    LedgerDetailEntryPoint,
    LedgerManageEntryPoint,
    MemberRankEntryPoint,
    OperationLogEntryPoint,
    SettlementEntryPoint,
    SettlementHistoryEntryPoint,
    BillDetailEntryPoint,
    MemberCenterEntryPoint,
    PaymentHistoryEntryPoint,
    CategoryManageEntryPoint,
    SettingsEntryPoint,
    RecurringActivityEntryPoint,
    SearchActivityEntryPoint,
    AnnualReportEntryPoint,
    SavingGoalEntryPoint,
    ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ViewComponentManager.ViewComponentBuilderEntryPoint,
    GeneratedComponent {
}
