/*
 * A list row that wraps one BillDisplayItem; its toString prints only the wrapped item.
 */
package com.galtenor.xiaogou.ui.home

/** 在滑动编辑项中填入的账目清单信息结构体。 */
data class BillItemState(val item: BillDisplayItem) : HomeRowBase() {
    override fun toString(): String = "Bill(item=$item)"
}
