/*
 * Runs one of several click actions chosen by the integer id fixed at construction, casting the
 * untyped instance and innerParam to whatever that branch needs. The branches cover a wrapped
 * click followed by a dismiss, a sheet pick, statistics filter selection, AI suggestion, insight
 * and alert actions, app-lock PIN entry, and the system device-credential prompt. State lives in
 * the objects passed in, such as the activity's PIN buffer and the AppUtils lock flags, not in the
 * listener.
 */
package app.listeners

import android.app.Activity
import android.app.KeyguardManager
import android.view.View
import android.widget.Toast
import app.lock.handlers.LockAnimationRunnable
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.ui.add.DialogClickLambda
import com.galtenor.xiaogou.ui.add.SubCategorySheet
import com.galtenor.xiaogou.ui.lock.AppLockActivity
import com.galtenor.xiaogou.ui.statistics.StatisticsFilterFragment
import com.galtenor.xiaogou.ui.statistics.StatisticsFragment
import com.galtenor.xiaogou.util.SuggestionAction
import com.galtenor.xiaogou.util.AiAlert
import com.galtenor.xiaogou.util.AiInsight
import com.galtenor.xiaogou.util.AiSuggestion
import com.galtenor.xiaogou.util.AppUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

/**
 * Shared click listener; [id] selects which action runs on [instance] with [innerParam].
 */
class SwitchClickListener(
    val instance: Any?,
    val id: Int,
    val innerParam: Any?,
) : View.OnClickListener {
    /**
     * The casts in each branch must match the pair passed in for that id, otherwise the click
     * throws ClassCastException.
     */
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                val listener = instance as Snackbar
                val delegate = innerParam as View.OnClickListener
                // The wrapped listener runs before dismiss(), so it still sees the view before the
                // dismissal.
                delegate.onClick(view)
                listener.dismiss()
            }
            1 -> {
                val sheet = instance as SubCategorySheet
                val name = innerParam as String
                // onPick receives the picked name before U() is called on the same sheet.
                sheet.onPick(name)
                sheet.dismiss()
            }
            2 -> {
                val fragment = instance as StatisticsFilterFragment
                val member = innerParam as CollabMember
                // Only the member's userId is stored; this branch triggers nothing else.
                fragment.selectedMemberId = member.userId
            }
            3 -> {
                val fragment = instance as StatisticsFilterFragment
                val account = innerParam as Account
                fragment.selectedAccountId = account.id
            }
            4 -> {
                val suggestion = instance as AiSuggestion
                val fragment = innerParam as StatisticsFragment
                // OPEN_CATEGORY opens bills filtered by the suggestion's categoryId,
                // SET_FAMILY_GOAL shows the budget dialog, and every other action type opens the
                // unfiltered bill list.
                when (suggestion.actionType) {
                    SuggestionAction.OPEN_CATEGORY -> {
                        fragment.openBillsList(suggestion.categoryId)
                    }
                    SuggestionAction.SET_FAMILY_GOAL -> {
                        fragment.showBudgetDialog()
                    }
                    else -> {
                        fragment.openBillsList()
                    }
                }
            }
            5 -> {
                val fragment = instance as StatisticsFragment
                val insight = innerParam as AiInsight
                // When the fragment is not added the click does nothing.
                if (fragment.isAdded) {
                    val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                    builder.setTitle("数据明细")
                    // A blank detail, whether empty or whitespace, falls back to the insight's
                    // text.
                    builder.setMessage(insight.detail.ifBlank { insight.text })
                    builder.setPositiveButton("查看相关账单", DialogClickLambda(fragment, 4, insight))
                    builder.setNegativeButton("关闭", null)
                    builder.show()
                }
            }
            6 -> {
                val fragment = instance as StatisticsFragment
                val alert = innerParam as AiAlert
                fragment.openBillsList(alert.categoryId)
            }
            7 -> {
                val activity = instance as AppLockActivity
                val digit = innerParam as String
                val pin = activity.pinBuffer
                // The length check caps the buffer at four digits.
                if (pin.length < 4) {
                    pin.append(digit)
                    activity.updatePinDots()
                    // Verification runs exactly once per entry, when the fourth digit lands; for
                    // example, "123" plus "4" checks "1234".
                    if (pin.length == 4) {
                        val candidate = pin.toString()
                        if (AppUtils.verifyAppLockPin(activity, candidate)) {
                            // A match sets initialized, clears appLocked, then closes the lock
                            // screen.
                            AppUtils.initialized = true
                            AppUtils.appLocked = false
                            activity.finish()
                        } else {
                            activity.binding.pinDots.animate().translationX(24f).setDuration(60).withEndAction(LockAnimationRunnable(activity, 0)).start()
                            Toast.makeText(activity, "密码错误，请重试", Toast.LENGTH_SHORT).show()
                            // The buffer is emptied right away, so the next tap starts a fresh
                            // entry while the animation is still playing.
                            pin.setLength(0)
                            activity.binding.root.postDelayed(LockAnimationRunnable(activity, 1), 200)
                        }
                    }
                }
            }
            else -> {
                // Any id outside 0 to 7 lands here.
                val activity: Activity = instance as AppLockActivity
                val manager = innerParam as KeyguardManager
                val intent = manager.createConfirmDeviceCredentialIntent("解锁小狗不记账", "验证指纹、图案或锁屏密码")
                // KeyguardManager returns null when no secure lock screen is set up, so the prompt
                // cannot be shown.
                if (intent == null) {
                    Toast.makeText(activity, "当前设备未设置锁屏密码", Toast.LENGTH_SHORT).show()
                } else {
                    // runCatching turns a failed launch into a toast instead of a crash; the
                    // result comes back to the activity under request code 4101.
                    kotlin.runCatching { activity.startActivityForResult(intent, 4101) }.onFailure { Toast.makeText(activity, "无法调起系统验证，请使用应用密码", Toast.LENGTH_SHORT).show() }
                }
            }
        }
    }
}
