/*
 * Uses the owner's default view model factory when the owner provides one, otherwise the
 * fragment's.
 */
package com.galtenor.xiaogou.ui.statistics

class ViewModelsDefault5(
    private val fragment: androidx.fragment.app.Fragment,
    private val ownerDelegate: Lazy<androidx.lifecycle.ViewModelStoreOwner>
) : () -> androidx.lifecycle.ViewModelProvider.Factory {
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
        // Reading value resolves the lazy owner here, on first use.
        val owner = ownerDelegate.value
        val ownerHasFactory = owner as? androidx.lifecycle.HasDefaultViewModelProviderFactory
        return ownerHasFactory?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
