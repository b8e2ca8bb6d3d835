/*
 * Component for the retained activity scope that exposes its lifecycle and creates activity
 * component builders tied to the application component.
 */
package com.galtenor.xiaogou;

import builder.ActivityComponentBuilderImpl;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

public final class ActivityComponentImpl extends AbstractActivityRetainedComponent {
  public final XiaogouAppComponent applicationComponent;

  public final ActivityComponentImpl activityComponentImpl = this;

  public final dagger.internal.Provider activityRetainedLifecycleProvider;

  public ActivityComponentImpl(XiaogouAppComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
    // The wrapper is built once per instance, so every getActivityRetainedLifecycle call reads the
    // same provider.
    this.activityRetainedLifecycleProvider = dagger.internal.DoubleCheck.provider(new ActivityRetainedLifecycleProvider());
  }

  @Override
  public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
  }

  @Override
  public final ActivityComponentBuilder activityComponentBuilder() {
    // Passes this instance so that built activity components share this scope.
    return new ActivityComponentBuilderImpl(applicationComponent, 11, activityComponentImpl);
  }
}
