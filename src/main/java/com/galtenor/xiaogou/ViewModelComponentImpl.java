/*
 * Component that maps view-model class names to their providers for Hilt's view-model factory.
 * ViewModelComponentBuilderImpl fills the twelve public provider fields right after construction,
 * and getHiltViewModelMap reads them. The map is therefore only complete once build has run. The
 * keys repeat the names in ActivityRetainedComponentImpl.getViewModelKeys.
 */
package com.galtenor.xiaogou;

import java.util.Collections;
import java.util.Map;

public final class ViewModelComponentImpl extends AbstractViewModelComponent {
  public SwitchingProvider addRecordViewModelProvider;

  public SwitchingProvider annualReportViewModelProvider;

  public SwitchingProvider billDetailViewModelProvider;

  public SwitchingProvider billsListViewModelProvider;

  public SwitchingProvider budgetDetailViewModelProvider;

  public SwitchingProvider capitalDetailViewModelProvider;

  public SwitchingProvider capitalViewModelProvider;

  public SwitchingProvider homeViewModelProvider;

  public SwitchingProvider mineViewModelProvider;

  public SwitchingProvider savingGoalViewModelProvider;

  public SwitchingProvider searchViewModelProvider;

  public SwitchingProvider statisticsViewModelProvider;

  @Override
  public final Map getHiltViewModelMap() {
    // A new map is built on every call.
    java.util.HashMap mapBuilder = new java.util.HashMap(12);
    Map map = mapBuilder;
    map.put("com.galtenor.xiaogou.ui.add.AddRecordViewModel", addRecordViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.statistics.AnnualReportViewModel", annualReportViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.detail.BillDetailViewModel", billDetailViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.bills.BillsListViewModel", billsListViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.budget.BudgetDetailViewModel", budgetDetailViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.capital.CapitalDetailViewModel", capitalDetailViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.capital.CapitalViewModel", capitalViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.home.HomeViewModel", homeViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.mine.MineViewModel", mineViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.wish.SavingGoalViewModel", savingGoalViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.search.SearchViewModel", searchViewModelProvider);
    map.put("com.galtenor.xiaogou.ui.statistics.StatisticsViewModel", statisticsViewModelProvider);
    // With twelve entries the map is never empty, so callers always get an unmodifiable view and
    // cannot add entries.
    return map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map);
  }

  @Override
  public final Map getHiltViewModelAssistedMap() {
    // Always empty, so no key here is served by an assisted factory.
    return Collections.emptyMap();
  }
}
