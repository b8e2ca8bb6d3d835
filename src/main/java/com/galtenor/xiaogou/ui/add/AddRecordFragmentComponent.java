package com.galtenor.xiaogou.ui.add;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Hilt 为 AddRecordFragment 生成的入口点。 */
@OriginatingElement(
    topLevelClass = AddRecordFragment.class)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface AddRecordFragmentComponent {}
