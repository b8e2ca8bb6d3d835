/*
 * Empty interface that its Hilt annotations bind to the activity component generated for
 * BudgetDetailActivity; it declares no accessors.
 */
package com.galtenor.xiaogou.ui.budget;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = BudgetDetailActivity.class)
public interface BudgetDetailEntryPoint {
}
