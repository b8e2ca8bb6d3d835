/*
 * Empty Hilt entry-point interface installed in the activity component for MainActivity.
 * ActivityInjector casts the generated component to this type before reaching the singleton.
 */
package com.galtenor.xiaogou;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = MainActivity.class)
@GeneratedEntryPoint
public interface MainActivityEntryPoint {}
