/*
 * Runs one lock screen UI step chosen by type: 1 refreshes the PIN dots, 0 slides binding.h 24
 * pixels left, and any other type slides it back.
 */
package app.lock.handlers

import com.galtenor.xiaogou.ui.lock.AppLockActivity

class LockAnimationRunnable(@JvmField val activity: AppLockActivity, @JvmField val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1 -> activity.updatePinDots()
            // The end action queues type 2, so 0 then 2 make one 120 ms shake.
            0 -> activity.binding.pinDots.animate().translationX(-24f).setDuration(60).withEndAction(LockAnimationRunnable(activity, 2)).start()
            else -> activity.binding.pinDots.animate().translationX(0f).setDuration(60).start()
        }
    }
}
