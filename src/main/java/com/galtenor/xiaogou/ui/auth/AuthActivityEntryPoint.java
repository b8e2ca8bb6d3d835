package com.galtenor.xiaogou.ui.auth;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt 自动生成的 AuthActivity 组件入口点。
 */
@OriginatingElement(topLevelClass = AuthActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AuthActivityEntryPoint {
}
