package com.galtenor.xiaogou.ui.bills;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt 自动生成的 BillsDetailDialogFragment 组件入口点。
 */
@OriginatingElement(topLevelClass = BillsDetailDialogFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BillsFragmentEntryPoint {
}
