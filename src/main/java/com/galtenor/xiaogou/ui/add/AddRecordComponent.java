package com.galtenor.xiaogou.ui.add;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Hilt 为 AddRecordActivity 生成的入口点。 */
@OriginatingElement(topLevelClass = AddRecordActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface AddRecordComponent {}
