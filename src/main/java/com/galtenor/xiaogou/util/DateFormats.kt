package com.galtenor.xiaogou.util

import com.galtenor.xiaogou.data.model.Transaction
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object DateFormats {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val fileNameFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)

    /** The CSV export's rows as a one-sheet xlsx workbook (inline strings, numeric amounts). */
    fun encodeTransactions(transactions: List<Transaction>): ByteArray {
        val createdFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        fun cell(text: String) = "<c t=\"inlineStr\"><is><t>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</t></is></c>"
        val rows = StringBuilder("<row>" + listOf("日期", "类型", "分类", "金额", "备注", "创建时间").joinToString("") { cell(it) } + "</row>")
        for (t in transactions) {
            rows.append("<row>").append(cell(t.date)).append(cell(if (t.type == "income") "收入" else "支出"))
                .append(cell(CategoryLabels.getDisplayName(t.category))).append("<c><v>").append("%.2f".format(Locale.US, t.amount)).append("</v></c>")
                .append(cell(t.note)).append(cell(createdFormat.format(Date(t.createdAt)))).append("</row>")
        }
        val ns = "http://schemas.openxmlformats.org"
        val parts = linkedMapOf(
            "[Content_Types].xml" to "<Types xmlns=\"$ns/package/2006/content-types\"><Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/><Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/><Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>",
            "_rels/.rels" to "<Relationships xmlns=\"$ns/package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"$ns/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>",
            "xl/workbook.xml" to "<workbook xmlns=\"$ns/spreadsheetml/2006/main\" xmlns:r=\"$ns/officeDocument/2006/relationships\"><sheets><sheet name=\"账单\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>",
            "xl/_rels/workbook.xml.rels" to "<Relationships xmlns=\"$ns/package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"$ns/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>",
            "xl/worksheets/sheet1.xml" to "<worksheet xmlns=\"$ns/spreadsheetml/2006/main\"><sheetData>$rows</sheetData></worksheet>",
        )
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            for ((name, xml) in parts) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n$xml").toByteArray(Charsets.UTF_8))
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }
}
