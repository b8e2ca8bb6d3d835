/*
 * Empty interface that its Hilt annotations bind to the activity component generated for
 * CapitalActivity.
 */
package com.galtenor.xiaogou.ui.capital;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = CapitalActivity.class)
public interface CapitalEntryPoint {
}
