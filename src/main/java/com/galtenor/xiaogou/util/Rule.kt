package com.galtenor.xiaogou.util

/** 分类 → 关键词规则 */
typealias CategoryKeywordRule = Rule

data class Rule(val categoryId: String, val keywords: List<String>)
