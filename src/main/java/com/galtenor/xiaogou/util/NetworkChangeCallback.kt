/*
 * Reacts to each network change (available, lost, capabilities changed) by posting the same task
 * with the same arguments to the view, so the work runs on the UI thread instead of the callback
 * thread.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.view.View
import app.ui.tasks.ArgTaskRunnable

class NetworkChangeCallback(val view: View, val context: Context) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        view.post(ArgTaskRunnable(view, 7, context))
    }

    override fun onLost(network: Network) {
        view.post(ArgTaskRunnable(view, 7, context))
    }

    /**
     * Capabilities can change repeatedly for one network, and each change posts another task.
     */
    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        view.post(ArgTaskRunnable(view, 7, context))
    }
}
