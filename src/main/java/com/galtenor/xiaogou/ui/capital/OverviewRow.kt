/*
 * A list row carrying the whole capital overview state, with a short toString.
 */
package com.galtenor.xiaogou.ui.capital

data class OverviewRow(val state: CapitalUiState) : SectionBase() {
    override fun toString(): String = "Overview(state=$state)"
}
