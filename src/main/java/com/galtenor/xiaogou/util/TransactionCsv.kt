/*
 * Turns bill lists into CSV text for export and reads CSV text back into Transaction objects. Both
 * builders write a UTF-8 BOM, a Chinese header row, CRLF line ends, category display names from
 * CategoryLabels, two-decimal amounts and the creation time in the shared dateFormat. Free-text
 * fields pass through escapeCsvField. parseCsv reads the six-column layout written by
 * buildTransactionsCsv. It maps display names back to category ids and creation-time text back to
 * milliseconds.
 */
package com.galtenor.xiaogou.util

import com.galtenor.xiaogou.data.model.Transaction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.ledger.model.LedgerBill

/**
 * 序列化/反序列化 CSV 格式。
 */
object TransactionCsv {

    /**
     * Both builders and parseCsv share this format, so export and import agree on the
     * creation-time text.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    fun buildRecordsCsv(transactions: ArrayList<LedgerBill>): String = buildString {
        // BOM
        append('\ufeff')
        // The header has eight columns, and rows end in CRLF. The date column is written as
        // stored, without escaping.
        append("日期,类型,分类,金额,记账人,垫付人,备注,创建时间\r\n")
        for (t in transactions) {
            append(t.date)
            append(',')
            append(if (t.type == "income") "收入" else "支出")
            append(',')
            append(escapeCsvField(CategoryLabels.getDisplayName(t.category)))
            append(',')
            // Locale.US keeps a dot as the decimal separator so it never clashes with the comma
            // delimiter. For example, 12.5 becomes 12.50 and 3.456 becomes 3.46.
            append("${"%.2f".format(Locale.US, t.amount)}")
            append(',')
            // An empty creator becomes the placeholder. An empty payer falls back to the raw
            // creator name, which may itself be empty.
            append(escapeCsvField(t.creatorName.ifEmpty { "未知" }))
            append(',')
            append(escapeCsvField(t.payerName.ifEmpty { t.creatorName }))
            append(',')
            append(escapeCsvField(t.note))
            append(',')
            append(dateFormat.format(Date(t.createdAt)))
            append("\r\n")
        }
    }

    fun buildTransactionsCsv(transactions: List<Transaction>): String = buildString {
        // BOM
        append('\ufeff')
        // These six columns are in the order parseCsv reads by index.
        append("日期,类型,分类,金额,备注,创建时间\r\n")
        for (t in transactions) {
            append(t.date)
            append(',')
            append(if (t.type == "income") "收入" else "支出")
            append(',')
            append(escapeCsvField(CategoryLabels.getDisplayName(t.category)))
            append(',')
            append("${"%.2f".format(Locale.US, t.amount)}")
            append(',')
            append(escapeCsvField(t.note))
            append(',')
            append(dateFormat.format(Date(t.createdAt)))
            append("\r\n")
        }
    }

    /**
     * Quotes a field that holds a comma, a quote or a line feed, and doubles any inner quotes: a"b
     * becomes "a""b". Other text is returned unchanged.
     */
    fun escapeCsvField(field: String): String {
        return if (field.contains(',') || field.contains('"') || field.contains('\n')) {
            "\"${field.replace("\"", "\"\"")}\""
        } else field
    }

    fun createExportFileName(): String {
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        // The name carries the current local day as yyyyMMdd.
        return "小狗不记账账单_${sdf.format(Date())}.csv"
    }

    /**
     * Splits text into records at line breaks that lie outside quoted fields.
     */
    fun splitCsvRecords(text: String): List<String> {
        val records = mutableListOf<String>()
        val sb = StringBuilder()
        var inQuotes = false
        var i = 0
        while (i < text.length) {
            val ch = text[i]
            if (ch == '"') inQuotes = !inQuotes
            if (!inQuotes && (ch == '\r' || ch == '\n')) {
                records.add(sb.toString())
                sb.setLength(0)
                if (ch == '\r' && i + 1 < text.length && text[i + 1] == '\n') i++
            } else {
                sb.append(ch)
            }
            i++
        }
        records.add(sb.toString())
        return records
    }

    /**
     * 简单 CSV 解析器，支持引号内逗号。
     */
    fun parseCsv(text: String): ArrayList<Transaction> {
        // Any line-break style is accepted and the BOM is dropped. Line breaks inside quoted
        // fields stay part of the record.
        val lines = splitCsvRecords(text.removePrefix("\ufeff"))
        val result = arrayListOf<Transaction>()

        for ((index, rawLine) in lines.withIndex()) {
            val line = rawLine.trim()
            if (line.isEmpty()) continue
            // The header is skipped only when it is the first line.
            if (index == 0 && line.startsWith("日期")) continue  // skip header

            val fields = mutableListOf<String>()
            var inQuotes = false
            val sb = StringBuilder()
            var i = 0
            while (i < line.length) {
                val ch = line[i]
                // Inside quotes, a doubled quote yields one literal quote; any other quote toggles
                // quoted mode and is not copied. So "x,y",1 gives the fields x,y and 1.
                if (ch == '"') {
                    if (inQuotes && i + 1 < line.length && line[i + 1] == '"') {
                        sb.append('"')
                        i += 2
                        continue
                    }
                    inQuotes = !inQuotes
                } else if (ch == ',' && !inQuotes) {
                    fields.add(sb.toString())
                    sb.setLength(0)
                } else {
                    sb.append(ch)
                }
                i++
            }
            // The last field has no trailing comma, so it is added after the loop.
            fields.add(sb.toString())

            // Rows with fewer than six fields, or a date not shaped like yyyy-MM-dd, are skipped.
            // Extra fields are ignored.
            if (fields.size < 6) continue
            val date = fields[0].trim()
            if (!Regex("""\d{4}-\d{2}-\d{2}""").matches(date)) continue

            // Any type text other than the income label is read as expense.
            val type = if (fields[1].trim() == "收入") "income" else "expense"
            // An unknown category name falls back to the default income category for income rows,
            // or to "other" for expenses.
            val category = CategoryLabels.findByName(fields[2].trim())?.id
                ?: if (type == "income") CategoryLabels.getDefaultCategory("income").id else "other"
            // A non-numeric amount skips the whole row.
            val amount = fields[3].trim().toDoubleOrNull() ?: continue
            val note = fields[4].trim()
            // A missing or unparsable creation time falls back to the moment of import.
            val createdAt = runCatching {
                dateFormat.parse(fields[5].trim())?.time
            }.getOrNull() ?: System.currentTimeMillis()

            result.add(
                Transaction(
                    date = date,
                    type = type,
                    category = category,
                    amount = amount,
                    note = note,
                    createdAt = createdAt
                )
            )
        }
        return result
    }
}

fun buildTransactionsCsv(transactions: List<Transaction>): String = TransactionCsv.buildTransactionsCsv(transactions)

fun parseCsv(text: String): ArrayList<Transaction> = TransactionCsv.parseCsv(text)
