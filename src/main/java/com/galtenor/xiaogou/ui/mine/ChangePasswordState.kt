/*
 * Loading and success flags plus optional error text; the defaults mean idle.
 */
package com.galtenor.xiaogou.ui.mine

data class ChangePasswordState(
    val loading: Boolean = false,
    val success: Boolean = false,
    val error: String? = null
)
