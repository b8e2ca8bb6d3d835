/*
 * Allocates a null-filled array with one slot per flow.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.Flow

private class SummaryArrayFactory(private val flows: Array<Flow<Any?>>) {
    operator fun invoke(): Array<Any?> = arrayOfNulls(flows.size)
}
