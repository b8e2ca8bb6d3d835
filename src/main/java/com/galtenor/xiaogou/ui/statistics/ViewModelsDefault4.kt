/*
 * Chooses the creation extras for a view model: the explicit producer's result first, then the
 * owner's default extras, and otherwise empty extras.
 */
package com.galtenor.xiaogou.ui.statistics

class ViewModelsDefault4(
    private val extrasProducer: (() -> androidx.lifecycle.viewmodel.CreationExtras)?,
    private val ownerDelegate: Lazy<androidx.lifecycle.ViewModelStoreOwner>
) : () -> androidx.lifecycle.viewmodel.CreationExtras {
    override fun invoke(): androidx.lifecycle.viewmodel.CreationExtras {
        // Copied to a local so the nullable property can be smart-cast and invoked.
        val extrasProducer = extrasProducer
        var maybeState: androidx.lifecycle.viewmodel.CreationExtras?
        if (extrasProducer != null) {
            maybeState = extrasProducer.invoke()
        } else {
            maybeState = null
        }
        // The lazy owner is resolved only when there is no producer or the producer returns null.
        return maybeState ?: run {
            val owner = ownerDelegate.value
            val hasState = owner as? androidx.lifecycle.HasDefaultViewModelProviderFactory
            hasState?.defaultViewModelCreationExtras ?: androidx.lifecycle.viewmodel.CreationExtras.Empty
        }
    }
}
