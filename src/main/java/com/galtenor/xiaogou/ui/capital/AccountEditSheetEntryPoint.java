/*
 * Hilt entry point with no methods, linked to AccountEditSheet through OriginatingElement and
 * installed in the fragment component.
 */
package com.galtenor.xiaogou.ui.capital;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AccountEditSheet.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AccountEditSheetEntryPoint {
}
