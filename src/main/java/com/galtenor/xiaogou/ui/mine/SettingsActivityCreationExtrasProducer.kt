/*
 * Produces CreationExtras lazily, at invoke time rather than at construction. It prefers the
 * caller-given producer and falls back to the activity defaults. The producer runs again on every
 * invoke.
 */
package com.galtenor.xiaogou.ui.mine

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// 传给 by viewModels 的 extras 生产者
class SettingsActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // 先用 by viewModels 传入的 extrasProducer；为 null 时回退到 Activity 的默认 extras
        return extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
    }
}
