/*
 * Leaves the splash screen for target with a fade, and does nothing if the activity is already
 * finishing or destroyed by the time the runnable runs.
 */
package com.galtenor.xiaogou

import android.content.Intent

class SplashNavigateRunnable(val activity: SplashActivity, val target: Intent) : Runnable {
    override fun run() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.startActivity(target)
            activity.finish()
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
