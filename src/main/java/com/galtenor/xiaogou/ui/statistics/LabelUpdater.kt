/*
 * A no-argument callback that makes label the fragment's selected group and re-renders the groups.
 * It renders with the fragment's monthSummary when that is non-null and falls back to the captured
 * ui otherwise.
 */
package com.galtenor.xiaogou.ui.statistics

class LabelUpdater(
    private val fragment: StatisticsFragment,
    private val label: String,
    private val ui: RecorderStatsUi
) : () -> Unit {
    override fun invoke() {
        this.fragment.selectedGroup = this.label
        this.fragment.renderGroups(this.fragment.monthSummary ?: this.ui)
    }
}
