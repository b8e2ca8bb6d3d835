/*
 * Empty Hilt entry point in the activity component, tied to SavingGoalActivity by
 * @OriginatingElement; with no methods it exposes no bindings.
 */
package com.galtenor.xiaogou.ui.wish;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
@OriginatingElement(
    topLevelClass = SavingGoalActivity.class
)
public interface SavingGoalEntryPoint {
}
