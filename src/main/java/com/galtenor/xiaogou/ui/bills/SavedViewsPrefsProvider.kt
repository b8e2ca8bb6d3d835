/*
 * Returns the activity's private bills_saved_views preferences, fetched fresh from the held
 * BillsListActivity on every invocation.
 */
package com.galtenor.xiaogou.ui.bills

import android.content.Context
import android.content.SharedPreferences

/**
 * 提供 [BillsListActivity] 保存视图所用的 SharedPreferences（bills_saved_views）。
 */
class SavedViewsPrefsProvider(
    val activity: BillsListActivity,
) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return activity.getSharedPreferences("bills_saved_views", Context.MODE_PRIVATE)
    }
}
