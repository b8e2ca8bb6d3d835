package com.galtenor.xiaogou;

import com.galtenor.xiaogou.util.BudgetDailyReceiverEntryPoint;
import com.galtenor.xiaogou.util.CreditCardReminderEntryPoint;
import com.galtenor.xiaogou.widget.WidgetComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Abstract superclass for the base component class used by Dagger.
 */
public abstract class AbstractSingletonComponent implements GeneratedComponent, SingletonComponent, CreditCardReminderEntryPoint, BudgetDailyReceiverEntryPoint, WidgetComponent, AppEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint {
}
