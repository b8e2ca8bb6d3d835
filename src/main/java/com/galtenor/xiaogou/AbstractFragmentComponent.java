package com.galtenor.xiaogou;

import com.galtenor.xiaogou.ui.add.AddRecordFragmentComponent;
import com.galtenor.xiaogou.ui.bills.BillsFragmentEntryPoint;
import com.galtenor.xiaogou.ui.capital.AccountEditSheetEntryPoint;
import com.galtenor.xiaogou.ui.capital.CapitalFragmentEntryPoint;
import com.galtenor.xiaogou.ui.collab.CollabFragmentEntryPoint;
import com.galtenor.xiaogou.ui.collab.SecondaryFragmentEntryPoint;
import com.galtenor.xiaogou.ui.home.HomeFragmentEntryPoint;
import com.galtenor.xiaogou.ui.home.QuickBillsSheetEntryPoint;
import com.galtenor.xiaogou.ui.mine.MineFragmentEntryPoint;
import com.galtenor.xiaogou.ui.recurring.RecurringFragmentEntryPoint;
import com.galtenor.xiaogou.ui.statistics.StatisticsFragmentEntryPoint;
import com.galtenor.xiaogou.ui.wish.SavingGoalEditSheetEntryPoint;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Abstract superclass for the base component class used by Dagger.
 */
public abstract class AbstractFragmentComponent implements GeneratedComponent, FragmentComponent, HomeFragmentEntryPoint, MineFragmentEntryPoint, BillsFragmentEntryPoint, CapitalFragmentEntryPoint, StatisticsFragmentEntryPoint, RecurringFragmentEntryPoint, CollabFragmentEntryPoint, SecondaryFragmentEntryPoint, AccountEditSheetEntryPoint, AddRecordFragmentComponent, QuickBillsSheetEntryPoint, SavingGoalEditSheetEntryPoint, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {
}
