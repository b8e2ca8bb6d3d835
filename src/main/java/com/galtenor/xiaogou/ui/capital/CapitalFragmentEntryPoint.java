/*
 * Empty interface that its Hilt annotations bind to the fragment component for TransferSheet;
 * injectFragment casts generatedComponent to this type.
 */
package com.galtenor.xiaogou.ui.capital;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = TransferSheet.class)
public interface CapitalFragmentEntryPoint {
}
