package com.galtenor.xiaogou.data.collab

/** Keyword tests of the voice parser: a pattern is a regex of alternatives such as "工资|薪水". */
object TextPatterns {
    fun containsAny(pattern: String, text: String): Boolean =
        Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(text)
}
