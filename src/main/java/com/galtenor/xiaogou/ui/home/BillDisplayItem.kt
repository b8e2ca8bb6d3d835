/*
 * Holds one bill row ready for display, with the time, amount, colors and labels already
 * formatted.
 */
package com.galtenor.xiaogou.ui.home

import java.io.Serializable

/**
 * Serializable, so a row can pass through Java serialization as one object.
 */
data class BillDisplayItem(
    val id: String,
    val categoryIconRes: Int,
    val categoryColor: Int,
    val categoryName: String,
    val subCategoryName: String = "",
    val displayTime: String,
    val displayAmount: String,
    val amountColor: Int,
    val accountText: String = "",
    val note: String = "",
    val creatorName: String = "",
    val creatorId: String = "",
    val hasImage: Boolean = false,
    val date: String = "",
    /** 是否可以删除 */
    val canDelete: Boolean = true
) : Serializable
