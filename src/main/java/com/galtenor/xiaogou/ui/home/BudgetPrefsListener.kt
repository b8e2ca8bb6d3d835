/*
 * Pushes changes to monthly_budget from preferences into viewModel.monthlyBudget; every other key,
 * including null, is ignored.
 */
package com.galtenor.xiaogou.ui.home

import android.content.SharedPreferences

/** 监听首选项（SharedPreferences）中预算金额的变更。 */
class BudgetPrefsListener(private val viewModel: HomeViewModel) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {

        when (key) {
            // 监听预算变化
            "monthly_budget" -> {
                // The value is read from viewModel.prefs rather than the instance passed in, falls
                // back to 2000 when absent, and the float is widened to Double.
                val floatValue = viewModel.prefs.getFloat("monthly_budget", 2000f)
                val doubleValue = floatValue.toDouble()
                viewModel.monthlyBudget.value = doubleValue
            }
        }
    }

}
