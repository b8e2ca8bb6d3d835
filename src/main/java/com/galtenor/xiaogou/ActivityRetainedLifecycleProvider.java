/*
 * Provider whose get returns the ActivityRetainedLifecycle produced by Hilt's lifecycle-module
 * factory; ActivityComponentImpl wraps it once.
 */
package com.galtenor.xiaogou;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

public final class ActivityRetainedLifecycleProvider implements dagger.internal.Provider {
  @Override
  public final Object get() {
    return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
  }
}
