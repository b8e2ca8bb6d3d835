/*
 * Wraps the default handler that was installed before it: on an uncaught exception it writes a
 * local crash log, ignoring any failure there, then passes the exception to that handler if there
 * is one.
 */
package com.galtenor.xiaogou.util

import android.content.Context

/**
 * 未捕获异常处理器
 *
 * 把现有（系统原版）的处理器捕获下来，先写本地日志（同步、最可靠），
 * 再把调用传递给原处理器（保持进程正常结束行为）。
 */
class CrashReportHandler(
    private val previousHandler: Thread.UncaughtExceptionHandler?,
    private val context: Context
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // 先写本地，保证至少有一份备份
        runCatching { CrashLogger.writeCrashLog(context, "CRASH", throwable) }
        // 再把异常交给原处理器
        previousHandler?.uncaughtException(thread, throwable)
    }
}
