/*
 * Base activity that sends key events and key shortcut events to Z_2 before the framework's
 * default dispatch, and moves lifecycleRegistry to CREATED when state is saved. dispatchKeyEvent
 * passes the event to Z_2.e together with this activity, whose c method calls the framework's own
 * dispatchKeyEvent. lifecycleRegistry is lateinit and is not assigned in this class, so it must be
 * set before onSaveInstanceState runs.
 */
package app.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent

import androidx.core.view.Z_2
import androidx.core.view.k_2
import androidx.lifecycle.I_2
import androidx.lifecycle.K_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.g0_2
import androidx.lifecycle.i0_2

/**
 * Custom subclass of Activity with default support for KeyEventPropagation.
 */
abstract class LifecycleActivity : Activity(), I_2, k_2 {
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, for example in
     * onSaveInstanceState.
     */
    lateinit var lifecycleRegistry: K_2

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val rootView = window.decorView
        // A true result from Z_2.d on the decor view ends dispatch; otherwise Z_2.e decides,
        // receiving this activity, which also implements c.
        if (rootView != null && Z_2.d(rootView, event)) {
            return true
        }
        return Z_2.e(this, rootView, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val rootView = window.decorView
        if (rootView != null && Z_2.d(rootView, event)) {
            return true
        }
        // Shortcuts skip Z_2.e and go straight to the framework when Z_2.d returns false.
        return super.dispatchKeyShortcutEvent(event)
    }

    /**
     * Forwards the call to the framework's [Activity.dispatchKeyEvent].
     */
    final override fun c(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads i0_2.b so that i0_2 is initialized before g0_2.b runs.
        i0_2.b
        g0_2.b(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        lifecycleRegistry.b("markState")
        // The registry is set to CREATED before super.onSaveInstanceState, so this step always
        // comes ahead of the framework's state saving.
        lifecycleRegistry.e(Lifecycle.State.CREATED)
        super.onSaveInstanceState(outState)
    }
}
