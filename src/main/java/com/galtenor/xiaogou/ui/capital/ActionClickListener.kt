/*
 * Handles clicks in one of three modes chosen by kind: opening the record editor for an account,
 * opening it for a transaction, or running a throttled action. In the throttled mode, id holds the
 * minimum gap in milliseconds, and the times of accepted clicks are shared through ClickThrottle's
 * per-view map.
 */
package com.galtenor.xiaogou.ui.capital

import android.content.Intent
import android.os.SystemClock
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import click.ClickThrottle
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.ui.detail.BillDetailActivity

class ActionClickListener private constructor(
    private val kind: Int,
    private val activity: AppCompatActivity?,
    private val id: Long,
    private val action: ((View) -> Unit)?
) : View.OnClickListener {
    constructor(activity: AppCompatActivity, id: Long, kind: Int) : this(kind, activity, id, null)

    /**
     * This constructor always selects the throttled mode, so id is an interval here.
     */
    constructor(id: Long, action: (View) -> Unit) : this(2, null, id, action)

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The cast throws unless the listener was built with a CapitalDetailActivity.
                val currentActivity = activity as CapitalDetailActivity
                currentActivity.startActivity(Intent(currentActivity, AddRecordActivity::class.java).putExtra("account_id", id))
            }
            1 -> {
                val currentActivity = activity as BillDetailActivity
                currentActivity.startActivity(Intent(currentActivity, AddRecordActivity::class.java).putExtra("transaction_id", id))
            }
            else -> {
                val currentAction = action!!
                val view = v!!
                // Ignore clicks arriving less than `id` milliseconds after the last accepted click on this view
                val now = SystemClock.elapsedRealtime()
                val lastClickTimes = ClickThrottle.lastClickTimes
                // A view with no recorded time counts from 0. With a gap of 500, a click 300 ms
                // after the last accepted one is dropped, and one at 600 ms runs and is recorded.
                if (now - (lastClickTimes[view] ?: 0L) >= id) {
                    lastClickTimes[view] = now
                    currentAction(view)
                }
            }
        }
    }
}
