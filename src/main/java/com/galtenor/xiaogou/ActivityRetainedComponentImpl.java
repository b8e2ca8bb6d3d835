/*
 * Dagger-built holder that supplies view-model wiring and child component builders for one
 * activity scope. It keeps the application component and an ActivityComponentImpl, and passes them
 * into every ViewModelComponentBuilderImpl and FragmentComponentBuilderImpl it creates.
 * getHiltInternalFactoryFactory pairs the set of view-model class names from getViewModelKeys with
 * a fresh view-model builder. Those names must match the keys ViewModelComponentImpl puts in its
 * map.
 */
package com.galtenor.xiaogou;

import component.FragmentComponentBuilderImpl;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ActivityRetainedComponentImpl extends MainActivityComponent {
  public final XiaogouAppComponent applicationComponent;

  public final ActivityComponentImpl activityComponent;

  /**
   * Self reference handed to FragmentComponentBuilderImpl so that built fragment components can
   * reach back to this object.
   */
  public final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

  public ActivityRetainedComponentImpl(XiaogouAppComponent applicationComponent,
      ActivityComponentImpl activityComponent) {
    this.applicationComponent = applicationComponent;
    this.activityComponent = activityComponent;
  }

  @Override
  public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    Set<String> viewModelKeys = getViewModelKeys();
    // Each call makes a new key set and a new builder; nothing is cached between calls.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys, new ViewModelComponentBuilderImpl(applicationComponent, activityComponent));
  }

  @Override
  public final FragmentComponentBuilder fragmentComponentBuilder() {
    return new FragmentComponentBuilderImpl(applicationComponent, activityComponent, activityRetainedComponentImpl);
  }

  @Override
  public final Set<String> getViewModelKeys() {
    // Capacity 12 matches the entries added below. Adding a view model means adding its name here,
    // in ViewModelComponentImpl's map and in ViewModelComponentBuilderImpl.
    ArrayList<String> keys = new ArrayList<>(12);
    keys.add("com.galtenor.xiaogou.ui.add.AddRecordViewModel");
    keys.add("com.galtenor.xiaogou.ui.statistics.AnnualReportViewModel");
    keys.add("com.galtenor.xiaogou.ui.detail.BillDetailViewModel");
    keys.add("com.galtenor.xiaogou.ui.bills.BillsListViewModel");
    keys.add("com.galtenor.xiaogou.ui.budget.BudgetDetailViewModel");
    keys.add("com.galtenor.xiaogou.ui.capital.CapitalDetailViewModel");
    keys.add("com.galtenor.xiaogou.ui.capital.CapitalViewModel");
    keys.add("com.galtenor.xiaogou.ui.home.HomeViewModel");
    keys.add("com.galtenor.xiaogou.ui.mine.MineViewModel");
    keys.add("com.galtenor.xiaogou.ui.wish.SavingGoalViewModel");
    keys.add("com.galtenor.xiaogou.ui.search.SearchViewModel");
    keys.add("com.galtenor.xiaogou.ui.statistics.StatisticsViewModel");
    // With 12 names the last branch always runs, giving an unmodifiable HashSet. The empty and
    // one-entry branches return the matching fixed collections instead.
    return keys.isEmpty() ? Collections.<String>emptySet()
        : keys.size() == 1 ? Collections.singleton(keys.get(0))
        : Collections.unmodifiableSet(new HashSet<>(keys));
  }

  @Override
  public final ViewModelComponentBuilder getViewModelComponentBuilder() {
    return new ViewModelComponentBuilderImpl(applicationComponent, activityComponent);
  }

  @Override
  public final ViewComponentBuilder viewComponentBuilder() {
    // One builder class cannot declare both builder interfaces' view(View), so the view-component
    // side is this wrapper over view_2 and build_2.
    final ViewComponentBuilderImpl builder = new ViewComponentBuilderImpl();
    return new ViewComponentBuilder() {
      @Override public ViewComponentBuilder view(android.view.View view) { builder.view_2(view); return this; }
      @Override public dagger.hilt.android.components.ViewComponent build() { return builder.build_2(); }
    };
  }
}
