/*
 * Empty Hilt entry point installed in FragmentComponent, with RecurringRuleDialogFragment as its
 * originating element; it declares no accessors.
 */
package com.galtenor.xiaogou.ui.recurring;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
@OriginatingElement(topLevelClass = RecurringRuleDialogFragment.class)
public interface RecurringFragmentEntryPoint {
}
