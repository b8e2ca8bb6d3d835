/*
 * Supplies the initial combine array, holding one null slot for each given flow.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.Flow

/**
 * combine 的初始数组：每个 flow 对应一个 null 槽位。
 */
class NullArrayFactory(private val flows: Array<out Flow<*>>) : () -> Array<Any?> {
    override fun invoke(): Array<Any?> = arrayOfNulls(flows.size)
}
