/*
 * Pairs bill records with a string; emptyHintText unpacks them as items and category.
 */
package com.galtenor.xiaogou.ui.bills

import app.data.dao.BillRecord

suspend fun emptyHintList(list: List<BillRecord>, s: String) = Pair(list, s)
