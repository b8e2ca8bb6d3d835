/*
 * Builder for view and view-with-fragment components. A view setter stores the view, then build or
 * build_2 returns a new empty ViewComponentImpl.
 */
package com.galtenor.xiaogou;

import android.view.View;

import dagger.internal.Preconditions;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import java.util.Objects;

public final class ViewComponentBuilderImpl implements ViewWithFragmentComponentBuilder {
  public View viewParam;

  @Override
  public ViewWithFragmentComponentBuilder view(View view) {
    // A null view throws NullPointerException here. Both setters share viewParam, so the last call
    // wins.
    this.viewParam = Objects.requireNonNull(view);
    return this;
  }

  public ViewComponentBuilderImpl view_2(View view) {
    this.viewParam = Objects.requireNonNull(view);
    return this;
  }

  @Override
  public ViewWithFragmentComponent build() {
    Preconditions.checkBuilderRequirement(viewParam, View.class);
    // The stored view is not carried into the result.
    return new ViewComponentImpl();
  }

  public ViewComponent build_2() {
    Preconditions.checkBuilderRequirement(viewParam, View.class);
    return new ViewComponentImpl();
  }
}
