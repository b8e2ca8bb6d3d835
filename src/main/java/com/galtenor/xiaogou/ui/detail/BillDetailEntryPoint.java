/*
 * Hilt entry point with no methods, linked to BillDetailActivity by OriginatingElement and
 * installed in the activity component.
 */
package com.galtenor.xiaogou.ui.detail;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BillDetailActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BillDetailEntryPoint {
}
