/*
 * A RowBase list row that only carries a header title.
 */
package com.galtenor.xiaogou.ui.collab

/** A section header in the list. */
data class SectionItem(val title: String) : RowBase() {
    override fun toString(): String = "Section(title=$title)"
}
