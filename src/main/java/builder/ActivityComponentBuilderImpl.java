/*
 * Builder for one activity's component (ActivityRetainedComponentImpl) under a retained component.
 */
package builder;

import android.app.Activity;

import com.galtenor.xiaogou.ActivityComponentImpl;
import com.galtenor.xiaogou.ActivityRetainedComponentImpl;
import com.galtenor.xiaogou.XiaogouAppComponent;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.Preconditions;

import java.util.Objects;

public final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
  public final XiaogouAppComponent applicationComponent;

  public final int kind;

  public final ActivityComponentImpl retainedComponent;

  public Activity activity;

  public ActivityComponentBuilderImpl(XiaogouAppComponent applicationComponent, int kind,
      ActivityComponentImpl retainedComponent) {
    this.applicationComponent = applicationComponent;
    this.kind = kind;
    this.retainedComponent = retainedComponent;
  }

  @Override
  public ActivityComponentBuilder activity(Activity activity) {
    this.activity = Objects.requireNonNull(activity);
    return this;
  }

  @Override
  public ActivityComponent build() {
    Preconditions.checkBuilderRequirement(activity, Activity.class);
    return new ActivityRetainedComponentImpl(applicationComponent, retainedComponent);
  }
}
