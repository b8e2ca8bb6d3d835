/*
 * Immutable value holding the five strings that describe one step.
 */
package com.galtenor.xiaogou.ui.mine

data class Step(
    val title: String,
    val desc: String,
    val path: String,
    val primary: String,
    val secondary: String
)
