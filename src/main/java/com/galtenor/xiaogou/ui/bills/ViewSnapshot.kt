package com.galtenor.xiaogou.ui.bills

/**
 * 账单视图快照：保存一个视图的完整筛选条件。
 *
 * @property name 视图名称
 * @property search 搜索关键字
 * @property category 分类名称
 * @property accounts 账户筛选
 * @property type 收支类型
 * @property remark 备注关键字
 * @property creator 创建者
 * @property start 时间范围开始
 * @property end 时间范围结束
 * @property monthOffset 月偏移量
 * @property sortSql 排序模式
 */
data class BillsViewSnapshot(
    val name: String,
    val search: String,
    val category: String,
    val accounts: String?,
    val type: String,
    val remark: String,
    val creator: String,
    val start: String?,
    val end: String?,
    val monthOffset: Int,
    val sortSql: Int
)
