/*
 * Empty Hilt entry point installed in FragmentComponent, with MineFragment as its originating
 * element; it declares no accessors.
 */
package com.galtenor.xiaogou.ui.mine;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
@OriginatingElement(topLevelClass = MineFragment.class)
public interface MineFragmentEntryPoint {
}
