/*
 * Holds one category row for the statistics screen: its count, total, percent and display text,
 * plus optional child rows, bills, monthly trend and budget figures.
 */
package com.galtenor.xiaogou.ui.statistics

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.ledger.model.LedgerBill

/**
 * pieColor falls back to amountColor unless given, so a slice matches its amount text by default.
 */
data class StatCategoryItem(
    val categoryId: String,
    val categoryIds: List<String> = emptyList(),
    val name: String,
    @DrawableRes val iconRes: Int,
    val count: Int,
    val total: Double,
    val percent: Int,
    val percentText: String? = null,
    val amountText: String,
    val amountColor: Int,
    @ColorInt val pieColor: Int = amountColor,
    val subCategories: List<SubCategoryItem> = emptyList(),
    val bills: List<LedgerBill> = emptyList(),
    val monthlyTrend: List<TrendMonth> = emptyList(),
    val budgetLimit: Double = 0.0,
    val budgetUsedPercent: Int = -1
)
