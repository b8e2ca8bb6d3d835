/*
 * Writes crash reports as text files into a crash_logs directory and keeps only the newest five.
 * install() puts a CrashReportHandler in front of the existing default handler, and that handler
 * calls writeCrashLog synchronously as a thread dies. listCrashLogs and clearCrashLogs work on the
 * same directory, which comes from crashLogDir.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 异常日志工具
 *
 * 应用启动时 install() 一次，注册未捕获异常处理器。
 * 崩溃时在本地同步写入一份日志。
 */
typealias IssueLogs = CrashLogger

object CrashLogger {

    private const val MAX_LOCAL_LOGS = 5
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    /**
     * File names have one-second resolution, so two logs written within the same second share a
     * name and the later one overwrites the earlier one.
     */
    private val fileNameFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
    private var installed = false

    /**
     * 安装全局未捕获异常处理器（幂等）
     */
    fun install(context: Context) {
        // A second call returns here, so repeated calls do not wrap the handler around itself and
        // log each crash twice.
        if (installed) return
        installed = true
        val appContext = context.applicationContext
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            CrashReportHandler(previousHandler, appContext)
        )
        runCatching {
            android.os.Handler(Looper.getMainLooper()).post {
                CrashUploader.uploadPendingLogs(appContext)
            }
        }
        // 启动崩溃日志上传调度
        CrashUploader.scope.launch { scheduleCrashUpload(appContext.applicationContext) }
    }

    /**
     * 写崩溃日志到本地，并清理多余的旧日志
     *
     * 写入使用应用实例的日志目录；应用实例不存在时不写入。
     */
    fun writeCrashLog(context: Context?, type: String, throwable: Throwable) {
        // Falls back to AppUtils.app when no context is passed; if both are null, nothing is
        // written or pruned.
        val appContext = context ?: AppUtils.app ?: return
        val now = Date()
        val fileName = "crash_${fileNameFormat.format(now)}.txt"
        val sb = StringBuilder()
        sb.appendLine("时间：${timeFormat.format(now)}")
        sb.appendLine("类型：$type")
        sb.appendLine("机型：${Build.MANUFACTURER} ${Build.MODEL}")
        sb.appendLine("系统：Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        sb.appendLine("版本：v2.9.3 (versionCode 202)")
        sb.appendLine("线程：${Thread.currentThread().name}")
        sb.appendLine()
        sb.appendLine(Log.getStackTraceString(throwable))

        val content = sb.toString()

        // 本地同步写入
        AppUtils.app?.let { app ->
            val dir = crashLogDir(app)
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, fileName)
            file.writeText(content, Charsets.UTF_8)
        }

        // 超过 MAX_LOCAL_LOGS 删最旧
        val files = crashLogDir(appContext)
            .listFiles()?.sortedByDescending { it.lastModified() }
        if (files != null) {
            // The files are sorted newest first, so with seven files, indices 5 and 6 (the two
            // oldest) are deleted.
            for (i in MAX_LOCAL_LOGS until files.size) {
                runCatching { files[i].delete() }
            }
        }
    }

    val instance: CrashLogger get() = this

    fun logFiles(context: Context): List<File> = listCrashLogs(context)

    /** 清空所有旧崩溃日志 */
    fun clearCrashLogs(context: Context) {
        for (file in listCrashLogs(context)) {
            runCatching { file.delete() }
        }
    }

    /** 列出所有崩溃日志文件（最新在前） */
    fun listCrashLogs(context: Context): List<File> {
        val dir = crashLogDir(context)
        // listFiles gives null when the directory is missing, which becomes an empty list;
        // zero-length files are left out.
        return dir.listFiles()
            ?.filter { it.isFile && it.length() > 0 }
            ?.sortedByDescending { it.lastModified() }
            ?: emptyList()
    }

    fun crashLogDir(context: Context): File {
        // getExternalFilesDir returns null when shared storage is unavailable, so the logs then go
        // under internal storage.
        val base = context.getExternalFilesDir(null) ?: context.filesDir
        return File(base, "crash_logs")
    }
}
