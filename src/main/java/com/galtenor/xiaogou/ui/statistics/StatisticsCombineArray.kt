/*
 * Allocates a null-filled array with one slot per given flow.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
private fun arrayOfFlowValues(flows: Array<Flow<*>>): Array<Any?> = arrayOfNulls(flows.size)
