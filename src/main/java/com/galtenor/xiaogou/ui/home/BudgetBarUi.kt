package com.galtenor.xiaogou.ui.home

/** 预算进度条的显示数据：文本、进度与等级。 */
data class BudgetBarUi(val text: String, val progress: Int, val level: Int)
