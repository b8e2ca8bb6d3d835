/*
 * Empty interface that its Hilt annotations bind to the activity component generated for
 * CapitalDetailActivity.
 */
package com.galtenor.xiaogou.ui.capital;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = CapitalDetailActivity.class)
public interface CapitalDetailEntryPoint {
}
