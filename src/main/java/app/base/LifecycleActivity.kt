/*
 * Base activity that sends key events and key shortcut events to KeyEventDispatcher before the
 * framework's default dispatch, and moves lifecycleRegistry to CREATED when state is saved.
 * dispatchKeyEvent passes the event to KeyEventDispatcher.dispatchKeyEvent together with this
 * activity, whose superDispatchKeyEvent calls the framework's own dispatchKeyEvent. lifecycleRegistry is lateinit and is not assigned in this class, so it must be
 * set before onSaveInstanceState runs.
 */
package app.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent

import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment

/**
 * Custom subclass of Activity with default support for KeyEventPropagation.
 */
abstract class LifecycleActivity : Activity(), LifecycleOwner, KeyEventDispatcher.Component {
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, for example in
     * onSaveInstanceState.
     */
    lateinit var lifecycleRegistry: LifecycleRegistry

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val rootView = window.decorView
        // A true result from dispatchBeforeHierarchy on the decor view ends dispatch; otherwise
        // KeyEventDispatcher.dispatchKeyEvent decides, receiving this activity as the Component.
        if (rootView != null && KeyEventDispatcher.dispatchBeforeHierarchy(rootView, event)) {
            return true
        }
        return KeyEventDispatcher.dispatchKeyEvent(this, rootView, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val rootView = window.decorView
        if (rootView != null && KeyEventDispatcher.dispatchBeforeHierarchy(rootView, event)) {
            return true
        }
        // Shortcuts go straight to the framework when dispatchBeforeHierarchy returns false.
        return super.dispatchKeyShortcutEvent(event)
    }

    /**
     * Forwards the call to the framework's [Activity.dispatchKeyEvent].
     */
    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // The registry is set to CREATED before super.onSaveInstanceState, so this step always
        // comes ahead of the framework's state saving.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
