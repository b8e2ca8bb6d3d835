/*
 * Recreates an activity on resume when the saved theme differs from the one cached for it in
 * ColorResolver.themeCache; the first resume only records the theme, and SplashActivity is
 * skipped.
 */
package com.galtenor.xiaogou

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.galtenor.xiaogou.util.ColorResolver

class ActivityThemeCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

    override fun onActivityStarted(activity: Activity) { }

    override fun onActivityResumed(activity: Activity) {
        if (activity is SplashActivity) return
        val currentTheme = ColorResolver.getSavedTheme(activity)
        val cached = ColorResolver.themeCache[activity]
        if (cached == null) {
            ColorResolver.themeCache[activity] = currentTheme
            return
        }
        if (cached != currentTheme) {
            // The cache is updated before recreate; the recreated activity is a new object, so its
            // first resume just records the theme.
            ColorResolver.themeCache[activity] = currentTheme
            activity.recreate()
        }
    }

    override fun onActivityPaused(activity: Activity) { }

    override fun onActivityStopped(activity: Activity) { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    override fun onActivityDestroyed(activity: Activity) { }
}
