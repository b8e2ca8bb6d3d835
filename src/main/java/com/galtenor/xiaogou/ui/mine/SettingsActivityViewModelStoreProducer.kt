/*
 * Returns the activity's own ViewModelStore on every call, so view models scoped through it share
 * the activity's lifetime.
 */
package com.galtenor.xiaogou.ui.mine

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// 传给 by viewModels 的 store 生产者：返回 Activity 的 viewModelStore
class SettingsActivityViewModelStoreProducer(
    private val owner: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
