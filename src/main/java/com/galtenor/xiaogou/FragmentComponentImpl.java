/*
 * Per-fragment component that forwards view-model factory lookups to its
 * ActivityRetainedComponentImpl and creates view builders for fragment views.
 */
package com.galtenor.xiaogou;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public final class FragmentComponentImpl extends AbstractFragmentComponent {
  public final XiaogouAppComponent applicationComponent;

  public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

  public FragmentComponentImpl(XiaogouAppComponent applicationComponent,
      ActivityComponentImpl activityComponentImpl,
      ActivityRetainedComponentImpl activityRetainedComponentImpl) {
    this.applicationComponent = applicationComponent;
    this.activityRetainedComponentImpl = activityRetainedComponentImpl;
  }

  @Override
  public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Delegating keeps fragments on the same view-model key set and builder wiring as their
    // activity's retained component.
    return activityRetainedComponentImpl.getHiltInternalFactoryFactory();
  }

  @Override
  public final ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
    // Returns a new builder on each call; it receives no component references.
    return new ViewComponentBuilderImpl();
  }
}
