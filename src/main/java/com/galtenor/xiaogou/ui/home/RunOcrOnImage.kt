/*
 * Turns a picked image into a bookkeeping entry: it decodes the bitmap on the IO dispatcher, runs
 * text recognition, and retries once on an enhanced copy when the first pass yields too little.
 * The recognized text is normalized and first tested as a payment-app bill screenshot, which
 * yields a ScreenshotBill with amount, type, merchant, date, category and source. If the
 * screenshot test fails, the raw trimmed text goes to parseVoiceBill and then to parseVoiceText.
 * The loading dialog is dismissed on every path that returns after decoding, before any toast or
 * dialog appears.
 */
package com.galtenor.xiaogou.ui.home

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.data.cloud.CloudVoiceParseResponse
import com.galtenor.xiaogou.util.ParsingRegexes.amountRegex
import com.galtenor.xiaogou.util.ParsingRegexes.chineseDateRegex
import com.galtenor.xiaogou.util.ParsingRegexes.dateRegex
import com.galtenor.xiaogou.util.ParsingRegexes.digitsRegex
import com.galtenor.xiaogou.util.ParsingRegexes.timeRegex
import com.galtenor.xiaogou.util.ScreenshotBill
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Locale

/**
 * OCR 识别图片文字，并解析为账单截图或小票
 */
internal suspend fun HomeFragment.runOcrOnImage(loading: AlertDialog, ctx: Context, uri: Uri) {
    // elapsedRealtime is monotonic, so the logged durations are not affected by wall-clock
    // changes.
    val ocrStartMs = SystemClock.elapsedRealtime()
    val bitmap = try {
        withContext(Dispatchers.IO) { loadBitmapFromUri(uri) }
    } catch (e: Exception) {
        // A decode exception is turned into null so it takes the same dismiss-and-toast exit as a
        // bitmap that failed to load.
        Log.w(logTag, "OCR 图片解码失败", e); null
    }
    if (bitmap == null) {
        loading.dismiss()
        // isAdded guards the toast because the fragment may have been detached while decoding was
        // suspended.
        if (isAdded) Toast.makeText(ctx, "图片读取失败，请换一张试试", Toast.LENGTH_LONG).show()
        return
    }
    Log.d(logTag, "OCR 解码完成 ${bitmap.width}x${bitmap.height}，耗时 ${SystemClock.elapsedRealtime() - ocrStartMs}ms")
    // 第一次：直接识别
    var text = try { recognizeBitmapText(bitmap) } catch (e: Exception) {
        // A failed first pass becomes an empty string, which is below the threshold and therefore
        // forces the enhanced retry.
        Log.w(logTag, "OCR 第一次识别失败", e); ""
    }
    Log.d(logTag, "OCR 第一次识别 ${text.length} 字，累计 ${SystemClock.elapsedRealtime() - ocrStartMs}ms")
    // 第二次：识别结果太少时用增强图重试
    if (text.length < 8) {
        val enhanced = try {
            // Enhancement runs on the Default dispatcher because it is CPU work rather than IO.
            withContext(Dispatchers.Default) { enhancedBitmap(bitmap) }
        } catch (e: Exception) { Log.w(logTag, "OCR 增强图生成失败", e); null }
        if (enhanced != null) {
            val text2 = try { recognizeBitmapText(enhanced) } catch (e: Exception) {
                Log.w(logTag, "OCR 增强图识别失败", e); ""
            }
            // The longer of the two results wins, so the retry can never make the text shorter.
            if (text2.length > text.length) text = text2
            // enhancedBitmap may hand back the same instance, and recycling it here would break
            // the later recycle of bitmap; only a distinct copy is freed.
            if (enhanced !== bitmap) enhanced.recycle()
            Log.d(logTag, "OCR 增强重试后 ${text.length} 字，累计 ${SystemClock.elapsedRealtime() - ocrStartMs}ms")
        }
    }
    // Both recognition passes are done, so the source bitmap is freed before any UI is shown.
    bitmap.recycle()
    loading.dismiss()
    val trimmed = text.trim()
    if (trimmed.isEmpty()) {
        Toast.makeText(ctx, "未识别到文字，请正对光线重拍", Toast.LENGTH_LONG).show()
        return
    }
    Toast.makeText(ctx, "识别到 ${trimmed.length} 字", Toast.LENGTH_SHORT).show()
    Log.d(logTag, "OCR 完成 ${trimmed.length} 字，总耗时 ${SystemClock.elapsedRealtime() - ocrStartMs}ms")
    // OCR 文本增强：支持微信/支付宝/云闪付账单截图识别
    // 1. 归一化：全角转半角 + 冒号 + 空格
    // 2. 识别账单截图 → 提取来源/金额/商户/时间/分类
    // 3. 识别小票 → 提取金额/备注/分类
    // 4. 兜底：回退到通用语音解析
    val normalizedText = trimmed
        .map { c ->
            when (c) {
                '：' -> ':'
                '\u3000' -> ' '
                '．', '。', '·', '﹐', '｡' -> '.'
                '，' -> ','
                in '０'..'９' -> '0' + (c - '０')
                else -> c
            }
        }
        .joinToString("")
        // 去掉数字与小数点之间的空白，如 "10 . 20" → "10.20"
        .replace(Regex("""(\d)[ \t\u00A0]*\.[ \t\u00A0]*(\d)"""), "$1.$2")
        // 小数点被识别为逗号时还原，如 "10,20" → "10.20"
        .replace(Regex("""(\d),(\d{1,2})(?!\d)"""), "$1.$2")
        // 非断行空格归一为普通空格
        .replace('\u00A0', ' ')
    // At this point full-width digits and punctuation are ASCII; for example '５' becomes '0' + 5 =
    // '5'. The comma rule only rewrites one or two trailing digits, so "10,20" becomes "10.20"
    // while "1,000" is left unchanged because a third digit follows. Blank lines are dropped here,
    // so every line is non-empty and trimmed.
    val lines = normalizedText.lines().map { it.trim() }.filter { it.isNotEmpty() }

    // ── 阶段一：优先识别微信/支付宝/云闪付等账单截图 ──────
    val screenshotBill = if (lines.isNotEmpty()) {
        val billKeywords = listOf("微信支付", "支付宝", "云闪付", "账单详情", "交易详情", "支付成功", "付款成功", "当前状态", "交易单号")
        val hasBillKeywords = billKeywords.any { normalizedText.contains(it) }
        val hasAmountSymbol = normalizedText.contains("¥") || normalizedText.contains("￥") || normalizedText.contains("金额")
        // Both a bill keyword and an amount marker are required; when the run block returns null,
        // the text falls through to the general parser.
        if (hasBillKeywords && hasAmountSymbol) run {
            // 1. 提取金额
            val rawAmounts = lines.filter { it.contains("¥") || it.contains("￥") }
                .mapNotNull { line ->
                    amountRegex.find(line.substringAfter("¥", line.substringAfter("￥", "")))?.groupValues?.getOrNull(1)?.toDoubleOrNull()
                }
                // 过滤掉明显的非交易金额（如小于0.01或大于999999的需排除）
                .filter { it in 0.01..999999.0 }
            // The amount is chosen in three tiers: the first in-range value after a yen sign, then
            // the first value on a line with an amount keyword, and otherwise the largest value on
            // lines that none of the date, time or digit patterns match.
            val totalAmount = rawAmounts.firstOrNull()
                ?: lines.firstNotNullOfOrNull { line ->
                    if (line.contains("金额") || line.contains("实付") || line.contains("付款金额") || line.contains("交易金额") || line.contains("消费金额") || line.contains("合计")) {
                        amountRegex.findAll(line).map { it.groupValues[1].toDouble() }.filter { it in 0.01..999999.0 }.toList().firstOrNull()
                    } else null
                }
                ?: lines.filter { !dateRegex.containsMatchIn(it) && !timeRegex.containsMatchIn(it) && !digitsRegex.containsMatchIn(it) }
                    .flatMap { line -> amountRegex.findAll(line).map { it.groupValues[1].toDouble() }.filter { it in 0.01..999999.0 }.toList() }
                    .maxOrNull()
            // Returning null from run rather than from the function keeps the else branch, so
            // generic parsing still happens.
            if (totalAmount == null) return@run null // 如果没找到金额，不视为账单截图
            // 2. 判断收支类型
            val isIncome = listOf("收款", "收入", "退款", "转入", "已到账", "+¥", "+￥", "收到").any { normalizedText.contains(it) }
            // The income test scans the whole text, so a "退款" anywhere marks the bill as income.
            val type = if (isIncome) "income" else "expense"
            // 3. 提取商户
            val merchantKeywords = listOf("交易对方", "收款方", "商户名称", "商户", "付款方", "对方")
            var merchant: String? = null
            for (line in lines) {
                // Keyword order matters: "商户名称" is checked before "商户" and "交易对方" before "对方", so
                // the longer label is stripped in full.
                val kw = merchantKeywords.firstOrNull { line.contains(it) }
                if (kw != null) {
                    val extracted = line.substringAfter(kw).trim().trimStart(':', '：', ' ', '-')
                    // A value that is wholly an amount is skipped, and scanning continues with the
                    // next line.
                    if (extracted.isNotEmpty() && !amountRegex.matches(extracted)) {
                        merchant = extracted.take(20)
                        break
                    }
                }
            }
            // The fallback takes the first 2–20 character line that has no currency sign and that
            // none of the date, time or digit patterns match.
            if (merchant == null) {
                // 如果没找到带关键字的商户行，取第一行不含金额/日期/数字的短文本
                merchant = lines.firstOrNull { line ->
                    !line.contains("¥") && !line.contains("￥") &&
                    !dateRegex.containsMatchIn(line) && !timeRegex.containsMatchIn(line) && !digitsRegex.containsMatchIn(line) &&
                    line.length in 2..20
                }?.take(20)
            }
            // 4. 提取日期
            val datePart = dateRegex.find(normalizedText)?.let { m ->
                "%04d-%02d-%02d".format(Locale.US, m.groupValues[1].toInt(), m.groupValues[2].toInt(), m.groupValues[3].toInt())
            } ?: chineseDateRegex.find(normalizedText)?.let { m ->
                val y = Calendar.getInstance().get(Calendar.YEAR)
                "%04d-%02d-%02d".format(Locale.US, y, m.groupValues[1].toInt(), m.groupValues[2].toInt())
            }
            // 5. 推断分类
            val category = if (type == "income") {
                // The first match wins, so "转账" or "收到" yields 红包 even if 工资 also appears; "退款已到账"
                // has neither and lands in 其他.
                when {
                    listOf("红包", "转账", "收到").any { normalizedText.contains(it) } -> "红包"
                    listOf("工资", "薪资").any { normalizedText.contains(it) } -> "工资"
                    listOf("退款").any { normalizedText.contains(it) } -> "其他" // 退款归为其他
                    else -> "红包" // 其他转入默认红包
                }
            } else {
                // These are substring tests on the whole text, so single characters such as "面" or
                // "猫" can match inside merchant names; "机票" is caught by 交通 before 旅行 is checked.
                when {
                    listOf("餐", "饭", "面", "粉", "早餐", "咖啡", "奶茶", "饮", "烧烤", "火锅", "小吃", "外卖", "美团", "饿了么").any { normalizedText.contains(it) } -> "餐饮"
                    listOf("超市", "便利店", "购物", "商场", "百货", "淘宝", "天猫", "京东", "拼多多", "盒马").any { normalizedText.contains(it) } -> "购物"
                    listOf("打车", "出租", "地铁", "公交", "加油", "停车", "高铁", "机票", "滴滴", "12306").any { normalizedText.contains(it) } -> "交通"
                    listOf("药", "医院", "诊所", "体检").any { normalizedText.contains(it) } -> "医疗"
                    listOf("话费", "流量", "宽带", "中国移动", "中国联通", "中国电信").any { normalizedText.contains(it) } -> "通讯"
                    listOf("房租", "物业", "水费", "电费", "燃气").any { normalizedText.contains(it) } -> "住房"
                    listOf("电影", "游戏", "KTV", "演出", "会员").any { normalizedText.contains(it) } -> "娱乐"
                    listOf("学费", "课程", "培训", "书店").any { normalizedText.contains(it) } -> "教育"
                    listOf("酒店", "机票", "旅游", "景区").any { normalizedText.contains(it) } -> "旅行"
                    listOf("宠物", "猫", "狗").any { normalizedText.contains(it) } -> "宠物"
                    listOf("转账", "红包", "礼金").any { normalizedText.contains(it) } -> "人情"
                    else -> "其他"
                }
            }
            // 6. 推断来源
            val source = when {
                // 云闪付 is tested first, so it wins even when WeChat or Alipay words are also
                // present; this source also stands in as the merchant when none was found.
                normalizedText.contains("云闪付") -> "云闪付"
                normalizedText.contains("微信支付") || normalizedText.contains("当前状态") || normalizedText.contains("微信账单") -> "微信支付"
                normalizedText.contains("支付宝") || normalizedText.contains("付款成功") || normalizedText.contains("账单详情") -> "支付宝"
                else -> "银行账单"
            }
            // 7. 构建账单实体
            ScreenshotBill(
                source = source,
                amount = totalAmount,
                type = type,
                merchant = merchant ?: source,
                categoryName = category,
                date = datePart
            )
        } else null
    } else null
    if (screenshotBill != null) {
        android.util.Log.d(logTag, "账单截图识别：来源=${screenshotBill.source} 金额=${screenshotBill.amount} 类型=${screenshotBill.type} 商户=${screenshotBill.merchant}")
        // The fragment's context can be null once it is detached, and in that case no dialog is
        // shown.
        val context = this.context
        if (context != null) {
            // 用 AlertDialog 让用户确认后记账
            val typeLabel = if (screenshotBill.type == "income") "收入" else "支出"
            // A null date is shown as 今天; a date without a year was given the current calendar
            // year above.
            AlertDialog.Builder(context)
                .setTitle("识别到账单截图")
                .setMessage(
                    "来源：${screenshotBill.source}\n金额：¥${String.format(Locale.CHINA, "%.2f", screenshotBill.amount)}（$typeLabel）\n商户：${screenshotBill.merchant}\n时间：${screenshotBill.date ?: "今天"}\n分类：${screenshotBill.categoryName}"
                )
                .setPositiveButton("去记账") { _, _ -> openBillEditor(context, screenshotBill) }
                .setNegativeButton("重新选择") { _, _ -> pickImage() }
                .show()
        }
    } else {
        // 非账单截图：走通用解析（支持小票、文字描述等）
        val parsed = parseVoiceBill(trimmed)
        // The rule parse is wrapped as an OK response with itself as the only candidate, so
        // handleParseResponse treats it like a cloud result.
        if (parsed != null) {
            android.util.Log.d(logTag, "OCR 小票规则解析：金额=${parsed.amount} 分类=${parsed.category} 备注=${parsed.note} 日期=${parsed.date}")
            val mockResponse = CloudVoiceParseResponse(
                status = "OK",
                normalizedText = trimmed,
                parsed = parsed,
                candidates = listOf(parsed)
            )
            handleParseResponse(mockResponse, "")
        } else {
            // 不是账单截图也不是小票，交给通用语音解析
            parseVoiceText(trimmed)
        }
    }
}
