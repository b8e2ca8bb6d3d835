/*
 * Hilt entry point with no methods, linked to QuickBillsSheet by OriginatingElement and installed
 * in the fragment-level component.
 */
package com.galtenor.xiaogou.ui.home;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = QuickBillsSheet.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface QuickBillsSheetEntryPoint {
}
