/*
 * accountName may be null; the renderer then shows the "none" string.
 */
package com.galtenor.xiaogou.ui.detail

import com.galtenor.xiaogou.data.model.Transaction

data class BillDetailData(
    val transaction: Transaction,
    val accountName: String?,
)
