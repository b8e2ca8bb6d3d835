/*
 * Packs the period's two date strings, the Long, the mode and both cloud strings into one Quint
 * for the month flow combine; the Int in labels is dropped.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.collab.LedgerModeManager

/** 统计 VM 内部组合：把日期区间、Long 值、账本模式和两个字符串打包成 5 元组供 monthFlow combine 使用，拆自 StatisticsViewModel。 */
internal class MonthFlowCombiner {
    operator fun invoke(
        labels: Triple<String, String, Int>,
        index: Long,
        mode: LedgerModeManager.Mode,
        cloudId: String,
        cloudUid: String
    ): Quint<Pair<String, String>, Long, LedgerModeManager.Mode, String, String> =
        Quint(Pair(labels.first, labels.second), index, mode, cloudId, cloudUid)
}
