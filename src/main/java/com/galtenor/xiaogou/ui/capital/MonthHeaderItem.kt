/*
 * A header row compared by value: equality and hashCode both use the date, the title and net.
 */
package com.galtenor.xiaogou.ui.capital

/** Header row for one date, carrying the net change of that date's transactions. */
class MonthHeaderItem(val net: Double, val rawDate: String, val title: String) : CapitalBaseItem() {
    override fun hashCode(): Int = (rawDate.hashCode() * 31 + title.hashCode()) * 31 + net.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MonthHeaderItem) return false
        if (rawDate != other.rawDate) return false
        if (title != other.title) return false
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which matches
        // Double.hashCode.
        return java.lang.Double.compare(net, other.net) == 0
    }

    override fun toString(): String = "Header(rawDate=$rawDate, title=$title, net=$net)"
}
