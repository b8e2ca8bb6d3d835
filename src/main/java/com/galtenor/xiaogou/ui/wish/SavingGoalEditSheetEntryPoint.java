/*
 * Empty Hilt entry point in the fragment component, tied to SavingGoalEditSheet by
 * @OriginatingElement; with no methods it exposes no bindings.
 */
package com.galtenor.xiaogou.ui.wish;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
@OriginatingElement(
    topLevelClass = SavingGoalEditSheet.class
)
public interface SavingGoalEditSheetEntryPoint {
}
