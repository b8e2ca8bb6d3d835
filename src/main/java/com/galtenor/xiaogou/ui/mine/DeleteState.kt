/*
 * Loading and success flags with a nullable error, all starting idle.
 */
package com.galtenor.xiaogou.ui.mine

data class DeleteState(
    val loading: Boolean = false,
    val success: Boolean = false,
    val error: String? = null
)
