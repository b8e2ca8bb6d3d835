/*
 * Empty Hilt entry point installed in ActivityComponent, with RecurringActivity as its originating
 * element; it declares no accessors.
 */
package com.galtenor.xiaogou.ui.recurring;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
@OriginatingElement(topLevelClass = RecurringActivity.class)
public interface RecurringActivityEntryPoint {
}
