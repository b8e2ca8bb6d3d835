/*
 * Empty Hilt entry point installed in ActivityComponent, with PaymentHistoryActivity as its
 * originating element; it declares no accessor methods.
 */
package com.galtenor.xiaogou.ui.member;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
@OriginatingElement(topLevelClass = PaymentHistoryActivity.class)
public interface PaymentHistoryEntryPoint {
}
