/*
 * Handles PIN pad taps in AppLockActivity by the action code fixed at construction. 1 deletes the
 * last entered digit, 0 clears the input, and any other value shows a dialog saying the lock PIN
 * is kept only on the device. Input changes are followed by updatePinDots so the dots match
 * pinBuffer.
 */
package app.lock.handlers

import android.view.View

import com.galtenor.xiaogou.ui.lock.AppLockActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class PinPadClickListener(@JvmField val activity: AppLockActivity, @JvmField val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            1 -> {
                val pin = activity.pinBuffer
                // The guard keeps deleteCharAt from getting index -1 on empty input; with "12",
                // index 1 is removed, leaving "1".
                if (pin.length > 0) {
                    pin.deleteCharAt(pin.length - 1)
                    activity.updatePinDots()
                }
            }
            0 -> {
                activity.pinBuffer.setLength(0)
                activity.updatePinDots()
            }
            else -> {
                // Every action other than 0 or 1, such as 2, opens this dialog.
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle("忘记密码")
                builder.setMessage("应用锁密码仅保存在本机，无法找回。\n\n如需关闭应用锁，请在提供锁屏密码验证的情况下重装或清除本应用数据；如果你的账户已开启云备份，重新登录后可从云端恢复账单。")
                builder.setPositiveButton("知道了", null)
                builder.show()
            }
        }
    }
}
