/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, so view models
 * are built with whatever factory the activity currently supplies.
 */
package com.galtenor.xiaogou.ui.mine

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// 传给 by viewModels 的 factory 生产者：返回 Activity 的 defaultViewModelProviderFactory
class SettingsActivityViewModelFactoryProducer(
    private val owner: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
