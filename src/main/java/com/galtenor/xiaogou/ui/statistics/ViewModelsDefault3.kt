/*
 * Returns the view model store of the lazily resolved owner, resolving the owner on first use.
 */
package com.galtenor.xiaogou.ui.statistics

class ViewModelsDefault3(
    private val ownerDelegate: Lazy<androidx.lifecycle.ViewModelStoreOwner>
) : () -> androidx.lifecycle.ViewModelStore {
    override fun invoke(): androidx.lifecycle.ViewModelStore =
        ownerDelegate.value.viewModelStore
}
