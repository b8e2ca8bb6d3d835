/*
 * Immutable suggestion record; categoryId defaults to null and targetAmount to zero.
 */
package com.galtenor.xiaogou.util

data class AiSuggestion(
    val action: String,
    val detail: String,
    val actionType: SuggestionAction,
    val categoryId: String? = null,
    val targetAmount: Double = 0.0
)
