/*
 * Casts the owner producer's result to ViewModelStoreOwner, and throws ClassCastException when it
 * is anything else.
 */
package com.galtenor.xiaogou.ui.statistics

class ViewModelsDefault2(
    private val ownerProducer: () -> Any?
) : () -> androidx.lifecycle.ViewModelStoreOwner {
    override fun invoke(): androidx.lifecycle.ViewModelStoreOwner =
        ownerProducer.invoke() as androidx.lifecycle.ViewModelStoreOwner
}
