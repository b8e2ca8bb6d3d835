/*
 * Last accepted click time per view, for throttled click listeners.
 */
package click

import android.view.View
import java.util.WeakHashMap

object ClickThrottle {
    @JvmField
    val lastClickTimes = WeakHashMap<View, Long>()
}
