/*
 * Builder for one fragment's component under an activity's component.
 */
package component;

import androidx.fragment.app.Fragment;

import com.galtenor.xiaogou.ActivityComponentImpl;
import com.galtenor.xiaogou.ActivityRetainedComponentImpl;
import com.galtenor.xiaogou.FragmentComponentImpl;
import com.galtenor.xiaogou.XiaogouAppComponent;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.internal.Preconditions;

import java.util.Objects;

public final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
  public final XiaogouAppComponent applicationComponent;

  public final ActivityComponentImpl retainedComponent;

  public final ActivityRetainedComponentImpl activityComponent;

  public Fragment fragment;

  public FragmentComponentBuilderImpl(XiaogouAppComponent applicationComponent,
      ActivityComponentImpl retainedComponent, ActivityRetainedComponentImpl activityComponent) {
    this.applicationComponent = applicationComponent;
    this.retainedComponent = retainedComponent;
    this.activityComponent = activityComponent;
  }

  @Override
  public FragmentComponentBuilder fragment(Fragment fragment) {
    this.fragment = Objects.requireNonNull(fragment);
    return this;
  }

  @Override
  public FragmentComponent build() {
    Preconditions.checkBuilderRequirement(fragment, Fragment.class);
    return new FragmentComponentImpl(applicationComponent, retainedComponent, activityComponent);
  }
}
