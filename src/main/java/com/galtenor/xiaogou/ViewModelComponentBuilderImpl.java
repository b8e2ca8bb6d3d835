/*
 * Builds a ViewModelComponentImpl for one view model. Callers set a SavedStateHandle and a
 * ViewModelLifecycle, then build fills the component's twelve provider fields. Each field gets a
 * SwitchingProvider over the application component with its own index, so the component's map can
 * later hand out the matching provider by class name.
 */
package com.galtenor.xiaogou;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Preconditions;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Objects;

public final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
  public final XiaogouAppComponent applicationComponent;

  public SavedStateHandle savedStateHandle;

  public ViewModelLifecycle viewModelLifecycle;

  public ViewModelComponentBuilderImpl(XiaogouAppComponent applicationComponent,
      ActivityComponentImpl activityComponentImpl) {
    this.applicationComponent = applicationComponent;
  }

  @Override
  public final ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
    // Null arguments throw NullPointerException here.
    this.savedStateHandle = Objects.requireNonNull(handle);
    return this;
  }

  @Override
  public final ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
    this.viewModelLifecycle = Objects.requireNonNull(lifecycle);
    return this;
  }

  @Override
  public final ViewModelComponent build() {
    Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
    Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
    // Only the application component reaches the providers. The stored handle and lifecycle are
    // passed to checkBuilderRequirement but are not stored in the component.
    ViewModelComponentImpl component = new ViewModelComponentImpl();
    XiaogouAppComponent app = this.applicationComponent;
    // Indexes 0 to 11 follow the same order as the key list in ActivityRetainedComponentImpl. For
    // example, index 7 is the provider that ViewModelComponentImpl maps under the HomeViewModel
    // name, so any reordering must keep each index paired with its field.
    component.addRecordViewModelProvider = new SwitchingProvider(app, 0, 1);
    component.annualReportViewModelProvider = new SwitchingProvider(app, 1, 1);
    component.billDetailViewModelProvider = new SwitchingProvider(app, 2, 1);
    component.billsListViewModelProvider = new SwitchingProvider(app, 3, 1);
    component.budgetDetailViewModelProvider = new SwitchingProvider(app, 4, 1);
    component.capitalDetailViewModelProvider = new SwitchingProvider(app, 5, 1);
    component.capitalViewModelProvider = new SwitchingProvider(app, 6, 1);
    component.homeViewModelProvider = new SwitchingProvider(app, 7, 1);
    component.mineViewModelProvider = new SwitchingProvider(app, 8, 1);
    component.savingGoalViewModelProvider = new SwitchingProvider(app, 9, 1);
    component.searchViewModelProvider = new SwitchingProvider(app, 10, 1);
    component.statisticsViewModelProvider = new SwitchingProvider(app, 11, 1);
    return component;
  }
}
