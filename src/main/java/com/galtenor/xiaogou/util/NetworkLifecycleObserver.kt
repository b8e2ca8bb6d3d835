/*
 * Binds a network callback to a lifecycle. On start it posts a task to the view and registers the
 * callback for the given request; on stop it unregisters the callback, so network events arrive
 * only between start and stop.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.tasks.ArgTaskRunnable

class NetworkLifecycleObserver(
    val view: View,
    val context: Context,
    val connectivityManager: ConnectivityManager,
    val networkRequest: android.net.NetworkRequest,
    val networkCallback: NetworkChangeCallback
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        // Posted on every start, so the task runs even if no network event follows.
        view.post(ArgTaskRunnable(view, 7, context))
        runCatching { connectivityManager.registerNetworkCallback(networkRequest, networkCallback) }
    }

    override fun onStop(owner: LifecycleOwner) {
        // runCatching also absorbs the exception the platform throws when the callback is not
        // registered.
        runCatching { connectivityManager.unregisterNetworkCallback(networkCallback) }
    }
}
