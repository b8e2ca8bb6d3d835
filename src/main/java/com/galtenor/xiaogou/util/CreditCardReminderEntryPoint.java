/*
 * Empty Hilt entry point in the singleton component, tied to CreditCardReminderReceiver by
 * @OriginatingElement; with no methods it exposes no bindings.
 */
package com.galtenor.xiaogou.util;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({SingletonComponent.class})
@OriginatingElement(
    topLevelClass = CreditCardReminderReceiver.class
)
public interface CreditCardReminderEntryPoint {
}
