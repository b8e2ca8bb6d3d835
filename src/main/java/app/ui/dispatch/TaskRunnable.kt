/*
 * Runs one of many unrelated deferred jobs, picked by an action code; the code and a target object
 * are fixed at construction. run() selects the branch for that code and casts target to the type
 * the branch works on, so the caller and the branch must agree on the pair. Branch 6 posts a
 * second instance with code 7 to the same view, which splits focus and keyboard display across two
 * messages. The object keeps no state of its own, and every effect lands on the target.
 */
package app.ui.dispatch

import android.app.Activity
import android.content.ComponentName
import android.os.Build
import android.os.Looper
import android.service.notification.NotificationListenerService
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.v_2
import app.actions.PostedAction
import app.base.RecreateCallbacks
import app.base.RecreateHelper
import androidx.core.content.ContextCompat
import app.emoji.BenefitDialogs
import app.font.TypefaceHelper
import app.io.FileMapper
import app.listeners.CollabLedgerDao
import app.sheet.SettleTracker
import app.textfield.DropdownIconDelegate
import app.textfield.ToggleIconDelegate
import com.google.android.gms.internal.mlkit_vision_common.F
import com.google.android.gms.internal.mlkit_vision_text_common.u5
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.galtenor.xiaogou.service.PaymentNotifyListener
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CrashLogger
import com.journeyapps.barcodescanner.BarcodeView

/**
 * 复用的 Runnable，按 action 分派不同操作
 */
class TaskRunnable(val action: Int, val target: Any) : Runnable {
    override fun run() {
        // A target of the wrong type throws ClassCastException, and any code outside 0–13 is
        // handled as the side-sheet settle case.
        when (action) {
            0 -> {
                val dispatcher = (target as DispatchRequest).dispatcher
                // pending is cleared before dispatch() starts, so anything that reads it during
                // the dispatch sees no run as pending.
                dispatcher.pending = false
                dispatcher.dispatch()
            }
            1 -> (target as ToggleIconDelegate).animateIcon(true)
            2 -> {
                val delegate = target as DropdownIconDelegate
                val filtering = delegate.autoCompleteView.isPopupShowing
                delegate.setExpanded(filtering)
                delegate.expanded = filtering
            }
            3 -> (target as TextInputLayout).d.requestLayout()
            4 -> {
                val fontLoader = target as BenefitDialogs
                // A null callback abandons the load before any fetch. The lock guards only this
                // check, not the slow fetch and build that follow.
                synchronized(fontLoader.lock) {
                    if (fontLoader.callback == null) return
                }

                try {
                    val result = fontLoader.fetchFont()
                    if (result.resultCode == 2) {
                        synchronized(fontLoader.lock) {}
                    }
                    // Any non-zero result code throws into the catch below, which reports through
                    // a(t) instead of b.
                    if (result.resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (${result.resultCode})")
                    }
                    // Each labelled a(...) call is closed by b() in a finally, so the pairs stay
                    // balanced when the build throws, including when the buffer or typeface is
                    // null.
                    val emojiCompat = try {
                        androidx.core.os.l_2.a("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceHelper.impl.createFromFontInfo(fontLoader.context, arrayOf(result), 0)
                        val buffer = FileMapper.map(fontLoader.context, result.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            androidx.core.os.l_2.a("EmojiCompat.MetadataRepo.create")
                            CollabLedgerDao(typeface, F.a(buffer))
                        } finally {
                            androidx.core.os.l_2.b()
                        }
                    } finally {
                        androidx.core.os.l_2.b()
                    }
                    // The callback is read again under the lock with ?. because it may have been
                    // cleared while the build ran unlocked. cleanUp() follows on both success and
                    // failure.
                    synchronized(fontLoader.lock) {
                        fontLoader.callback?.b(emojiCompat)
                    }
                    fontLoader.cleanUp()
                } catch (t: Throwable) {
                    synchronized(fontLoader.lock) {
                        fontLoader.callback?.a(t)
                    }
                    fontLoader.cleanUp()
                }
            }

            5 -> {
                val fragment = target as v_2
                fragment.Q.f.b(fragment.d)
                fragment.d = null
            }
            6 -> {
                val editText = target as EditText
                editText.requestFocus()
                // Showing the keyboard is deferred to a second message on the same view's queue,
                // so it runs after the focus request has been handled.
                editText.post(TaskRunnable(7, editText))
            }
            7 -> {
                val view = target as View
                val imm = ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
                imm.showSoftInput(view, 1)
            }
            8 -> (target as com.google.android.material.timepicker.e_2).m()
            9 -> {
                val logger = target as CrashLogger
                // 主线程异常时记录日志并重新进入消息循环
                while (true) {
                    logger.runCatching {
                        try {
                            while (true) {
                                // Looper.loop() is restarted even if it returns normally, so run()
                                // never returns from this branch.
                                Looper.loop()
                            }
                        } catch (e: Throwable) {
                            CrashLogger.writeCrashLog(AppUtils.context, "MAIN_THREAD", e)
                        }
                    }
                }
            }
            10 -> com.journeyapps.barcodescanner.f.a((target as u5).b as BarcodeView)
            11 -> (target as CarouselLayoutManager).r0()
            12 -> {
                val listener = target as PaymentNotifyListener
                // A rebind is requested only when the set from z.F.a for this listener holds its
                // own package name. Any Throwable from requestRebind is dropped.
                if (z.F.a(listener).contains(listener.packageName)) {
                    try {
                        NotificationListenerService.requestRebind(ComponentName(listener, PaymentNotifyListener::class.java))
                    } catch (t: Throwable) {
                    }
                }
            }
            13 -> {
                val activity = target as Activity
                // A finishing activity is left alone. From API 28 a plain recreate() is used, and
                // the reflective path below serves only older releases.
                if (activity.isFinishing) return
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate()
                    } else {
                        val isOreo = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
                        val relaunchMethod = RecreateHelper.relaunchMethod
                        // The reflective path needs a stop method, and on API 26 and 27 it also
                        // needs the relaunch method. For example, on API 27 with no relaunch
                        // method this test fails and only the final recreate() runs; on API 25
                        // with a stop method the path below is taken but still ends in recreate().
                        if ((!isOreo || relaunchMethod != null) &&
                            (RecreateHelper.legacyStopMethod != null || RecreateHelper.stopMethod != null)
                        ) {
                            try {
                                val token = RecreateHelper.tokenField.get(activity)
                                val activityThread = token?.let { RecreateHelper.threadField.get(activity) }
                                if (activityThread != null) {
                                    val application = activity.application
                                    // The callbacks are registered and a follow-up carrying the
                                    // token is queued before the relaunch, so the follow-up is
                                    // already on the main handler when the relaunch runs.
                                    val callbacks = RecreateCallbacks(activity)
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    RecreateHelper.mainHandler.post(
                                        PostedAction(
                                            callbacks,
                                            21,
                                            token
                                        )
                                    )
                                    try {
                                        if (isOreo) {
                                            // On API 26 and 27 the relaunch method is invoked on
                                            // the thread object with the token plus fixed null,
                                            // zero and false arguments.
                                            relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } catch (t: Throwable) {
                                        // The follow-up with the callbacks is queued on failure as
                                        // well. The rethrow reaches the outer catch, which falls
                                        // through to one more plain recreate().
                                        RecreateHelper.mainHandler.post(
                                            PostedAction(
                                                application,
                                                22,
                                                callbacks
                                            )
                                        )
                                        throw t
                                    }
                                    RecreateHelper.mainHandler.post(
                                        PostedAction(
                                            application,
                                            22,
                                            callbacks
                                        )
                                    )
                                    return
                                }
                            } catch (t: Throwable) {
                                // 反射方式失败时退回普通 recreate
                            }
                        }
                        activity.recreate()
                    }
            }
            else -> {
                val helper = target as SettleTracker
                helper.posted = false
                val behavior = helper.behavior as SideSheetBehavior<*>
                val currentDragHelper = behavior.i
                // posted was reset first, so the tracker counts as not queued during settleTo.
                // While the drag helper keeps settling, settleTo is called again with the same
                // targetState; once settling stops, targetState goes to x only when h equals 2.
                if (currentDragHelper != null && currentDragHelper.continueSettling()) {
                    helper.settleTo(helper.targetState)
                } else if (behavior.h == 2) {
                    behavior.x(helper.targetState)
                }
            }
        }
    }
}
