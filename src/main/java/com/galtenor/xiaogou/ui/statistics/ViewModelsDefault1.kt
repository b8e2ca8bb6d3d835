/*
 * Always returns the fragment it was given, for use as a view model owner producer.
 */
package com.galtenor.xiaogou.ui.statistics

class ViewModelsDefault1(
    private val fragment: androidx.fragment.app.Fragment
) : () -> androidx.fragment.app.Fragment {
    override fun invoke(): androidx.fragment.app.Fragment =
        fragment
}
