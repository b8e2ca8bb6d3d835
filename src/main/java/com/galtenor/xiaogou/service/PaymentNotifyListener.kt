/*
 * Turns posted notifications into bookkeeping entries. Text is gathered from the notification's
 * extras, ticker and RemoteViews. The package is then mapped to a source label, and a
 * NotificationRecord is logged for listed sources or for payment-like text.
 * parsePaymentNotification then extracts amount, type and merchant. A successful parse becomes a
 * PendingPayment in PendingPaymentStore, checked against recent entries for duplicates, and the
 * widget and pending notification are refreshed. The companion's connected flag follows the
 * listener's bind state, and a disconnect schedules a rebind.
 */
package com.galtenor.xiaogou.service

import android.app.Notification
import android.content.ComponentName
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.widget.RemoteViews
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.NotificationRecord
import com.galtenor.xiaogou.util.ParseResult
import com.galtenor.xiaogou.util.ParsedPayment
import com.galtenor.xiaogou.util.PaymentNotifier
import com.galtenor.xiaogou.util.PaymentSmsClassifier
import com.galtenor.xiaogou.util.PendingPayment
import com.galtenor.xiaogou.util.PendingPaymentStore
import com.galtenor.xiaogou.util.`PendingPaymentStore$SaveResult`
import com.galtenor.xiaogou.widget.AddRecordWidget

class PaymentNotifyListener : NotificationListenerService() {

    companion object {
        @Volatile
        var connected = false

        /**
         * Reads the private mActions list of a RemoteViews through reflection. It keeps only
         * actions whose methodName contains Text in any case, such as setText, and only their
         * non-blank CharSequence value. Any reflection failure is caught by runCatching and yields
         * null, as does a null view or no text. Repeated strings are kept once before joining with
         * spaces.
         */
        fun extractTextFromRemoteViews(views: RemoteViews?): String? {
            if (views == null) return null
            return runCatching {
                val actionsField = RemoteViews::class.java.getDeclaredField("mActions")
                actionsField.isAccessible = true
                val actions = actionsField.get(views) as? List<*> ?: return null
                val texts = mutableListOf<String>()
                actions.forEach { action ->
                    if (action == null) return@forEach
                    val clazz = action.javaClass
                    // Each action's fields are read inside their own runCatching, so an action of
                    // an unexpected class is skipped without losing text already gathered from the
                    // others.
                    val methodName = runCatching {
                        clazz.getDeclaredField("methodName").apply { isAccessible = true }.get(action) as? String
                    }.getOrNull() ?: return@forEach
                    if (!methodName.contains("Text", ignoreCase = true)) return@forEach
                    val value = runCatching {
                        clazz.getDeclaredField("value").apply { isAccessible = true }.get(action)
                    }.getOrNull()
                    val text = (value as? CharSequence)?.toString()?.takeIf { it.isNotBlank() } ?: return@forEach
                    texts.add(text)
                }
                texts.distinct().joinToString(" ").takeIf { it.isNotBlank() }
            }.getOrNull()
        }
    }

    override fun onListenerConnected() {
        connected = true
        AppUtils.logSystemRecord(this, "监听服务已连接", "系统已把通知交给小狗不记账")
        AddRecordWidget.widgetHelper.refresh(this)
    }

    override fun onListenerDisconnected() {
        connected = false
        AppUtils.logSystemRecord(this, "监听服务已断开", "系统回收了通知权限，正在尝试自动重连")
        AddRecordWidget.widgetHelper.refresh(this)
        // 延迟 3 秒后请求系统重新绑定监听服务
        Handler(Looper.getMainLooper()).postDelayed({
            // runCatching swallows any exception from requestRebind; this callback makes no
            // further attempt after a failure.
            runCatching {
                requestRebind(ComponentName(this, PaymentNotifyListener::class.java))
            }
        }, 3000)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        if (sbn == null) return
        val notification = sbn.notification ?: return
        val pkg = sbn.packageName

        // 采集标题、正文、子文本、展开态及 RemoteViews 中的文本
        val extras = notification.extras
        val title: String = extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()

        // 用于识别与解析的正文（多源去重合并）
        val parseSourceParts = mutableListOf<String>()
        val extrasForValues = notification.extras
        if (extrasForValues != null) {
            val keys = listOf(
                Notification.EXTRA_TEXT,
                Notification.EXTRA_BIG_TEXT,
                Notification.EXTRA_SUB_TEXT,
                Notification.EXTRA_SUMMARY_TEXT,
                Notification.EXTRA_TITLE_BIG,
                Notification.EXTRA_INFO_TEXT
            )
            // Keys are read in this fixed order, so the joined text starts with EXTRA_TEXT; blank
            // values are skipped.
            keys.forEach { key ->
                val value = extrasForValues.getCharSequence(key)?.toString()
                if (!value.isNullOrBlank()) parseSourceParts.add(value)
            }
            val lines = extrasForValues.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)
            lines?.forEach { line ->
                val text = line?.toString()
                if (!text.isNullOrBlank()) parseSourceParts.add(text)
            }
        }
        notification.tickerText?.toString()?.let { if (it.isNotBlank()) parseSourceParts.add(it) }
        // Text held only inside the content, big or heads-up views is captured here; a null result
        // adds nothing.
        extractTextFromRemoteViews(notification.contentView)?.let { parseSourceParts.add(it) }
        extractTextFromRemoteViews(notification.bigContentView)?.let { parseSourceParts.add(it) }
        extractTextFromRemoteViews(notification.headsUpContentView)?.let { parseSourceParts.add(it) }

        // distinct drops exact repeats, such as one line present in both EXTRA_TEXT and
        // EXTRA_BIG_TEXT, before joining; an empty list gives an empty string.
        val parseSourceText: String = parseSourceParts.distinct().joinToString(" ")

        // Channels exist only from API 26, so older systems record an empty channel id.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notification.channelId.orEmpty() else ""

        // 支付通知来源映射，未收录的应用为 null
        val source: String? = when {
            // The last branch matches any package with that prefix, while the others need an exact
            // package name; the first matching branch wins.
            pkg == "com.tencent.mm" -> "微信支付"
            pkg == "com.eg.android.AlipayGphone" -> "支付宝"
            pkg == "com.unionpay" -> "云闪付"
            pkg == "cmb.pb" -> "招商银行"
            pkg.startsWith("com.cmbchina") -> "掌上生活"
            else -> null
        }

        // Unlisted packages never reach parsing or the pending list; they are only logged, and
        // only when they have some text the classifier judges payment-like.
        if (source == null) {
            // 未收录的应用：疑似支付通知才留档
            if ((title.isNotBlank() || parseSourceText.isNotBlank()) &&
                PaymentSmsClassifier.looksLikePayment(title, parseSourceText)
            ) {
                val bodyShow = parseSourceText.ifBlank { "（通知无正文）" }
                AppUtils.appendPaymentRecord(
                    this,
                    NotificationRecord(
                        source = "未支持应用",
                        title = title,
                        body = bodyShow,
                        result = "未支持的应用，未记账（可反馈此条）",
                        pkg = pkg,
                        timeMs = System.currentTimeMillis(),
                        channel = channelId
                    )
                )
            }
            return
        }

        // 来源已支持但标题和正文全空：留档为“通知无文本”，便于排查
        if (title.isBlank() && parseSourceText.isBlank()) {
            // A listed source with no text at all is logged and dropped, since parsing would have
            // nothing to work with.
            AppUtils.appendPaymentRecord(
                this,
                NotificationRecord(
                    source = source,
                    title = "",
                    body = "（无标题/正文，可能是自定义布局或纯图片通知）",
                    result = "通知无文本",
                    pkg = pkg,
                    timeMs = System.currentTimeMillis(),
                    channel = channelId
                )
            )
            return
        }

        // Parsing runs before logging so the record can carry parseResult.reason, which states the
        // recognised amount or why nothing was taken.
        val parseResult = parsePaymentNotification(title, parseSourceText)

        // 微信通知只留档疑似支付或无正文的，其他来源全部留档
        val isWechat = pkg.equals("com.tencent.mm")
        // For the package checked by isWechat, a record is written only when the classifier sees a
        // payment or the body is blank; every other listed source is logged whatever the parse
        // outcome.
        if (!isWechat ||
            PaymentSmsClassifier.looksLikePayment(title, parseSourceText) ||
            parseSourceText.isBlank()
        ) {
            AppUtils.appendPaymentRecord(
                this,
                NotificationRecord(
                    source = source,
                    title = title,
                    body = parseSourceText.ifBlank { "（通知无正文，可能是自定义布局）" },
                    result = parseResult.reason,
                    pkg = pkg,
                    timeMs = System.currentTimeMillis(),
                    channel = channelId
                )
            )
        }

        // 常驻（ongoing）通知不进入待记流程
        if ((notification.flags and Notification.FLAG_ONGOING_EVENT) != 0) return

        // A failed parse stops here after logging, so the log keeps every rejection reason while
        // only successful parses become pending entries.
        val parsed = parseResult.parsed ?: return

        // 同类型、同金额且时间相差不超过 20 秒的待记视为同一笔交易
        val refText = "${title} ${parseSourceText}".trim()
        val nowMs = System.currentTimeMillis()
        val pending = PendingPayment(
            amount = parsed.amount,
            merchant = parsed.merchant,
            source = source,
            rawText = refText,
            timeMs = nowMs,
            type = parsed.type
        )
        val list = PendingPaymentStore.loadPending(this).toMutableList()
        // The first stored entry of the same type with an amount within 0.005 and a time within
        // 20000 ms counts as a duplicate. Example: a stored expense of 25.00 at T and a new
        // expense of 25.00 at T+15000 ms match. At T+21000 ms they do not match, and a new entry
        // is added.
        val dup = list.firstOrNull {
            it.type == pending.type &&
                kotlin.math.abs(it.amount - pending.amount) < 0.005 &&
                kotlin.math.abs(it.timeMs - pending.timeMs) <= 20000L
        }
        val result: `PendingPaymentStore$SaveResult`
        if (dup != null) {
            val di = list.indexOf(dup)
            // 已有待记的商户只是来源名、新通知带有具体商户时才合并
            val currentIsGeneric = PendingPaymentStore.isKnownSource(dup.merchant)
            val newIsConcrete = !PendingPaymentStore.isKnownSource(pending.merchant)
            if (currentIsGeneric && newIsConcrete) {
                // 用新通知的具体商户覆盖，金额、时间与类型沿用已有待记
                val merged = PendingPayment(
                    amount = dup.amount,
                    merchant = pending.merchant,
                    source = if (pending.source.isNotBlank()) pending.source else dup.source,
                    rawText = pending.rawText.ifBlank { dup.rawText },
                    timeMs = dup.timeMs,
                    type = dup.type
                )
                // Keeping dup.timeMs leaves the 20-second window anchored to the first
                // notification of the transaction.
                list[di] = merged
                PendingPaymentStore.savePending(this, list)
                result = `PendingPaymentStore$SaveResult`.MERGED
            } else {
                result = `PendingPaymentStore$SaveResult`.DUPLICATE
            }
        } else {
            // New entries go to the front and the list is cut to five from the end. With five
            // entries already stored, the one at index 4 is dropped.
            list.add(0, pending)
            while (list.size > 5) list.removeAt(list.size - 1)
            PendingPaymentStore.savePending(this, list)
            result = `PendingPaymentStore$SaveResult`.ADDED
        }
        // ADDED posts a notification for the new entry, and MERGED refreshes the existing one
        // because no new entry appeared.
        when (result) {
            `PendingPaymentStore$SaveResult`.ADDED -> {
                AddRecordWidget.widgetHelper.refresh(this)
                PaymentNotifier.showPendingNotification(this, pending)
            }
            `PendingPaymentStore$SaveResult`.MERGED -> {
                AddRecordWidget.widgetHelper.refresh(this)
                PaymentNotifier.refreshPendingNotification(this)
            }
            `PendingPaymentStore$SaveResult`.DUPLICATE -> {
                // 不重复写入，也不重复提醒
            }
        }
    }

    /**
     * Returns a ParseResult whose parsed value is null on rejection, with a reason either way.
     * Checks run in this order: empty text, title ignore words, ignore phrases, keywords, amount,
     * then merchant. The first check that fails sets the reason.
     */
    private fun parsePaymentNotification(title: String, text: String): ParseResult {
        val normTitle = PaymentSmsClassifier.toHalfWidth(title)
        val normBody = PaymentSmsClassifier.toHalfWidth(text)
        val combined = "$normTitle $normBody".trim()
        if (combined.isBlank()) return ParseResult(null, "通知无文本")

        // Ignore words are checked against the title only; the ignore phrases below are checked
        // against title and body combined.
        if (PaymentSmsClassifier.refundKeywords.any { normTitle.contains(it) }) {
            return ParseResult(null, "标题含忽略词（退款/失败/验证码等）")
        }
        val ignoredPhrase = PaymentSmsClassifier.failureKeywords.firstOrNull { combined.contains(it) }
        if (ignoredPhrase != null) return ParseResult(null, "含忽略短语：$ignoredPhrase")

        // 关键词优先在正文里找，正文为空时用标题
        val keywordText = normBody.ifBlank { normTitle }
        val expenseKeyword = PaymentSmsClassifier.expenseKeywords.firstOrNull { keywordText.contains(it) }
        val incomeKeyword = PaymentSmsClassifier.incomeKeywords.firstOrNull { keywordText.contains(it) }
        if (expenseKeyword == null && incomeKeyword == null) {
            return ParseResult(null, "未命中支付/收入关键词")
        }
        val hasExpenseHint = PaymentSmsClassifier.expenseStatusKeywords.any { keywordText.contains(it) }
        val hasIncomeHint = PaymentSmsClassifier.incomeStatusKeywords.any { keywordText.contains(it) }
        // An expense hint overrides everything; otherwise an income hint or income keyword makes
        // it income. Example: a body with only an income keyword gives income; adding an expense
        // hint word makes it expense.
        val isIncome = !hasExpenseHint && (hasIncomeHint || incomeKeyword != null)

        // 依次尝试各金额规则；匹配内或前 12 个字符含排除词的金额跳过
        val excludeWords = PaymentSmsClassifier.balanceFields
        var amount: Double? = null
        // The labelled break lets the first accepted amount end the search over all patterns, so
        // pattern order sets priority, and within a pattern the leftmost valid match wins.
        search@ for (pattern in PaymentSmsClassifier.amountPatterns) {
            for (match in pattern.findAll(combined)) {
                if (combined.startsWith("支付宝", match.range.first)) continue
                val raw = match.groupValues.getOrNull(1) ?: continue
                // Commas are stripped so 1,234.50 parses as 1234.5; matches without a first
                // capture group were already skipped.
                val value = raw.replace(",", "").toDoubleOrNull() ?: continue
                if (value <= 0.0 || value > 1e6) continue
                // groupStart is where the captured number begins, never before the match.
                // inMatchPrefix is the matched text ahead of it. before holds up to 12 characters
                // preceding the match, so a match at index 5 gives the substring from 0 to 5.
                val groupStart = maxOf(match.groups[1]?.range?.first ?: match.range.first, match.range.first)
                val inMatchPrefix = combined.substring(match.range.first, groupStart)
                val before = combined.substring(maxOf(match.range.first - 12, 0), match.range.first)
                if (excludeWords.any { inMatchPrefix.contains(it) || before.contains(it) }) continue
                amount = value
                break@search
            }
        }
        // 兜底规则
        if (amount == null) {
            // Runs only when no pattern produced an amount. It accepts values from 0.01 to 100000,
            // checks exclude words only in the 12 preceding characters, and does not strip commas.
            for (match in PaymentSmsClassifier.numberPattern.findAll(combined)) {
                val value = match.groupValues.getOrNull(1)?.toDoubleOrNull()
                val before = combined.substring(maxOf(match.range.first - 12, 0), match.range.first)
                if (value != null && value >= 0.01 && value <= 100000.0 && excludeWords.none { before.contains(it) }) {
                    amount = value
                    break
                }
            }
        }
        if (amount == null) return ParseResult(null, "未提取到金额")
        if (amount <= 0.0 || amount > 1e6) return ParseResult(null, "金额超出范围")

        // 商户先从正文按规则提取，提取不到时用较短的标题
        var merchant = ""
        // Patterns run against the body alone, in order; the first non-empty trimmed capture wins.
        for (pattern in PaymentSmsClassifier.payeePatterns) {
            merchant = pattern.find(normBody)?.groupValues?.getOrNull(1)?.trim().orEmpty()
            if (merchant.isNotEmpty()) break
        }
        if (merchant.isEmpty()) {
            merchant = normTitle.trim()
            // A title longer than 16 characters, empty, or listed in genericTitles leaves the
            // merchant empty; a 20-character title therefore gives no merchant.
            if (merchant.isEmpty() || merchant.length > 16 || merchant in PaymentSmsClassifier.notificationSenders) {
                merchant = ""
            }
        }

        val type = if (isIncome) "income" else "expense"
        val reason = (if (isIncome) "识别为收入 ¥" else "识别为支出 ¥") + amount
        return ParseResult(ParsedPayment(amount, merchant, type), reason)
    }
}
