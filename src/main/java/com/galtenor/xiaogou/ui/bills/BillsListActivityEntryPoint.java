package com.galtenor.xiaogou.ui.bills;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt 自动生成的 BillsListActivity 组件入口点。
 */
@OriginatingElement(topLevelClass = BillsListActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BillsListActivityEntryPoint {
}
