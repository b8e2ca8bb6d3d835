/* Keypad expression tokens: normalize drops trailing operators so the last token is a number. */
package com.galtenor.xiaogou.ui.add

object ExpressionTokens {
    fun normalize(parts: MutableList<String>) {
        while (parts.isNotEmpty() && (parts.last() == "+" || parts.last() == "-")) parts.removeAt(parts.size - 1)
    }
}
