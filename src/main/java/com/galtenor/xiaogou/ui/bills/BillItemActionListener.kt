package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.ui.home.BillDisplayItem

/** A bills-list row callback; BillsListActionHandler instances fit it. */
typealias BillItemActionListener = (BillDisplayItem) -> Any?
