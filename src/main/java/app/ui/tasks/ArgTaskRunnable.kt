/*
 * Runs one of several deferred jobs chosen by an action code, with a target and an extra argument
 * fixed at construction; run() casts both to the types the chosen branch expects. The branches
 * cover a strict-mode penalty, a delayed main-looper post, bar width and a network banner. The
 * shrinker had also merged library internals into this class (a lifecycle queue hand-off, Room's
 * and ML Kit's completion tokens, date-field error text, a barcode scan result); those reach
 * members the served libraries keep private, no caller passes their codes, and they stand apart,
 * out of the build, in ArgTaskRunnableLibraryBranches.kt.
 */
package app.ui.tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.fragment.app.strictmode.Violation
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.HandlerCompat
import androidx.profileinstaller.ProfileInstaller
import app.databinding.ItemTrendCategoryBinding
import com.google.zxing.ResultMetadataType
import com.galtenor.xiaogou.ui.statistics.AccountAnalysisItem
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Random

/**
 * 复用的 Runnable，按 action 分派不同操作
 */
class ArgTaskRunnable(val target: Any, val action: Int, val argument: Any) : Runnable {
    override fun run() {
        // Each branch casts target and argument to its own types.
        when (action) {
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            // The violation is logged with the fragment name taken from target and then thrown, so
            // it propagates out of run() on whichever thread runs this.
            1 -> throw (argument as Violation).apply {
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in ${target as String}", this)
            }
            3 -> {
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // The delay is 5000 ms plus a random 0–999 ms, so the posted job runs between 5000
                // and 5999 ms later. Both handler branches use the main looper.
                val delay = 5000 + Random().nextInt(1000.coerceAtLeast(1))
                handler.postDelayed({ ProfileInstaller.writeProfile(argument as Context) }, delay.toLong())
            }
            6 -> {
                val s = target as ItemTrendCategoryBinding
                val fillView = s.barView as View
                val fillParent = (fillView.parent as? View)?.width ?: 0
                fillView.layoutParams = fillView.layoutParams.apply {
                    // Width is integer arithmetic on the parent's width: a 333 px parent at 33
                    // percent gives 10989 / 100 = 109 px. A negative result, or a parent that is
                    // not a View, yields 0.
                    width = (fillParent * (argument as AccountAnalysisItem).expensePercent / 100)
                        .takeIf { it >= 0 } ?: 0
                }
            }
            7 -> {
                val banner = target as View
                // 网络可用（或无法获取 ConnectivityManager）时隐藏提示条
                banner.visibility = if ((argument as Context).getSystemService(ConnectivityManager::class.java)?.let { cm ->
                        cm.activeNetwork?.let(cm::getNetworkCapabilities)?.run {
                            // Both INTERNET and VALIDATED are required, so a network with internet
                            // that is not yet validated keeps the banner visible, as does having
                            // no active network.
                            hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                                    hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        } ?: false
                    } != false) View.GONE else View.VISIBLE
            }
        }
    }
}
