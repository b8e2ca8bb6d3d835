/*
 * Reads budgets from the "settings" preferences, works out the current month and its date range,
 * and sorts spending against a budget into levels 0 to 2. Alerts that have been shown are recorded
 * in the separate "budget_alert" preferences. budgetStatus has no side effects, but both mark
 * methods check and set a flag, so calling one uses up that alert.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 预算提醒：分类预算存 SharedPreferences（key: cat_budget_{categoryId}）。
 */
object BudgetHelper {

    /** 月预算，未设置时默认 2000 */
    fun getMonthlyBudget(context: Context): Double {
        val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // The budget is stored as a Float, so it is read back with float precision before widening
        // to Double.
        return prefs.getFloat("monthly_budget", 2000f).toDouble()
    }

    /** 分类月预算；<= 0 视为未设 */
    fun getCategoryBudget(context: Context, categoryId: String): Double {
        val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        return prefs.getFloat("cat_budget_$categoryId", 0f).toDouble()
    }

    /** 当月（yyyy-MM）字符串，用于月度提醒 key。 */
    fun getCurrentMonth(): String {
        val fmt = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        return fmt.format(Calendar.getInstance().time)
    }

    /** 当前月起止日期（yyyy-MM-dd）。 */
    fun getMonthRange(): Pair<String, String> {
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_MONTH, 1)
        val start = fmt.format(cal.time)
        // Setting day 1 first keeps both ends in the current month; getActualMaximum then gives
        // the real month length, e.g. 29 for a leap February.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        val end = fmt.format(cal.time)
        return start to end
    }

    /** 状态：0=未达 80%、1=已达 80%、2=已超预算。budget<=0 返回 0（未设预算视同未达）。 */
    fun budgetStatus(spent: Double, budget: Double): Int {
        if (budget <= 0) return 0
        // Overspending is checked first: 2100 against 2000 gives 2, while exactly 2000 falls
        // through to a ratio of 1.0 and gives 1.
        if (spent > budget) return 2
        val ratio = spent / budget
        // Example: 1700 / 2000 = 0.85 gives 1, and 1500 / 2000 = 0.75 gives 0.
        return if (ratio >= 0.8) 1 else 0
    }

    /** 同一 key 只提醒一次。返回 true=之前未提醒过（本次可提醒），false=已提醒过。 */
    fun markAlertOnce(context: Context, key: String): Boolean {
        val prefs = context.getSharedPreferences("budget_alert", Context.MODE_PRIVATE)
        // The first call for a key writes the flag and returns true; every later call returns
        // false.
        return if (prefs.getBoolean(key, false)) false
        else { prefs.edit().putBoolean(key, true).apply(); true }
    }

    /** 月度提醒：key 自动拼接当月（{key}_yyyy-MM）。返回 true=本月首次提醒。 */
    fun markMonthlyAlertOnce(context: Context, key: String): Boolean {
        val prefs = context.getSharedPreferences("budget_alert", Context.MODE_PRIVATE)
        // The month suffix makes a new key each month, so the alert can fire again next month,
        // while older flags stay stored.
        val monthKey = "${key}_${getCurrentMonth()}"
        return if (prefs.getBoolean(monthKey, false)) false
        else { prefs.edit().putBoolean(monthKey, true).apply(); true }
    }
}
