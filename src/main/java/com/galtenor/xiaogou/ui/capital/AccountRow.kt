/*
 * A list row for one account, with its liability flag and ratio.
 */
package com.galtenor.xiaogou.ui.capital

import com.galtenor.xiaogou.data.model.Account

data class AccountRow(val account: Account, val liability: Boolean, val ratio: Float) : SectionBase()
