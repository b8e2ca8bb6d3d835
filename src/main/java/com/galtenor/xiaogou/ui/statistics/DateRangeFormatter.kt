/*
 * Turns a Triple of start and end strings into one range label and passes it on. The third element
 * is ignored, and a string shorter than five characters makes substring throw.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector

// 起止日期各去掉前 5 个字符并把“-”换成“/”，再用“-”连接。
class DateRangeFormatter(private val upstream: FlowCollector<String>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val (s, e, _) = value as Triple<String, String, *>
        val s2 = s.substring(5).replace("-", "/")
        val e2 = e.substring(5).replace("-", "/")
        upstream.emit(
            "$s2-$e2"
        )
    }
}
