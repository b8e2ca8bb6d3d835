/*
 * Hilt entry point with no methods, tied to OperationLogActivity through OriginatingElement and
 * installed in the activity-level component.
 */
package com.galtenor.xiaogou.ui.collab;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = OperationLogActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface OperationLogEntryPoint {
}
