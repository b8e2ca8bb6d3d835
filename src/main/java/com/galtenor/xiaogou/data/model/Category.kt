package com.galtenor.xiaogou.data.model

/**
 * 分类实体
 *
 * @property id 分类ID
 * @property name 分类名称
 * @property icon 图标标识符
 * @property color 颜色标识
 * @property type 类型
 * @property sortOrder 排序顺序
 * @property isDefault 是否为默认分类
 */
data class Category(
    val id: String,
    val name: String,
    val icon: String,
    val color: String,
    val type: String,
    val sortOrder: Int = 0,
    val isDefault: Boolean = true
)
