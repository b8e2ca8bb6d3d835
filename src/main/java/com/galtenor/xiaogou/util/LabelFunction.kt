package com.galtenor.xiaogou.util

import app.ledger.model.RecurringRule
import java.text.DecimalFormat
import java.util.Calendar

/** App 层分类定义。 */
data class Def(val id: String, val name: String, val iconRes: Int, val type: String, val sortOrder: Int, val builtin: Boolean, val iconName: String, val colorHex: String)

typealias CategoryDef2 = Def

/** 按 order 中 id 的位置排序；不在列表中的排到最后。 */
fun orderIndexOf(order: ArrayList<String>): (Def) -> Int = { def ->
    val index = order.indexOf(def.id)
    if (index < 0) 10000 else index
}

/** 周期规则文案：周期 + 收支符号 + 金额。 */
fun ruleLabel(format: DecimalFormat): (RecurringRule) -> String = { rule ->
    val sign = if (rule.type == "income") "+" else "-"
    RecurringFormatter.frequencyText(rule.freq) + "  " + sign + "¥" + format.format(rule.amount)
}

/** 日期文案：年-月-日，月和日经 pad 处理。 */
fun dateLabel(pad: (Int) -> String): (Calendar) -> String = { cal ->
    val year = cal.get(Calendar.YEAR)
    val month = pad(cal.get(Calendar.MONTH) + 1)
    val day = pad(cal.get(Calendar.DAY_OF_MONTH))
    "$year-$month-$day"
}
