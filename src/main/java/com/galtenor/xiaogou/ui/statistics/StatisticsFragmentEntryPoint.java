/*
 * Empty Hilt entry point installed in FragmentComponent, with StatisticsFragment as its
 * originating element; it declares no accessors.
 */
package com.galtenor.xiaogou.ui.statistics;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
@OriginatingElement(topLevelClass = StatisticsFragment.class)
public interface StatisticsFragmentEntryPoint {
}
