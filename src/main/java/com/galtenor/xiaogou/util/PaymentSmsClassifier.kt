/*
 * Keyword lists and regexes for recognising payment messages in SMS or notification text, plus two
 * helpers. looksLikePayment joins sender and body, converts full-width digits and punctuation to
 * half-width, and requires an amount-like token. It then accepts the text if any expense, income
 * or failure keyword appears. Because failure keywords count as matches, text that passes may
 * still be a refund or a failed payment.
 */
package com.galtenor.xiaogou.util

object PaymentSmsClassifier {
    val notificationSenders = setOf(
        "微信支付",
        "微信",
        "支付宝",
        "支付宝通知",
        "支付宝支付",
        "支付成功",
        "付款成功",
        "云闪付",
        "交易提醒",
        "账单通知",
        "支付助手",
        "收款到账",
        "微信收款",
        "服务通知"
    )

    val refundKeywords = listOf(
        "退款",
        "退货",
        "验证码",
        "失败",
        "已取消",
        "已关闭",
        "未支付",
        "支付超时",
        "订单关闭",
        "还款",
        "账单",
        "额度",
        "积分",
        "分期"
    )

    val failureKeywords = listOf(
        "退款成功",
        "已退款",
        "退款到账",
        "退货退款",
        "支付失败",
        "付款失败",
        "交易失败",
        "扣款失败",
        "订单已取消",
        "订单已关闭",
        "已取消支付",
        "未完成支付",
        "支付超时",
        "收到红包",
        "领取红包",
        "红包到账",
        "红包已存入",
        "红包已领取",
        "验证码",
        "还款成功",
        "已还款",
        "自动还款",
        "最低还款",
        "账单已出",
        "账单金额",
        "本期账单",
        "额度调整",
        "额度提升",
        "积分兑换"
    )

    val balanceFields = listOf("额度", "可用", "余额", "积分", "优惠", "剩余", "账单", "还款", "分期", "手续费", "汇率")

    val incomeKeywords = listOf("收款", "已收款", "到账", "入账", "收入", "转入")
    val expenseKeywords = listOf("付款", "支付", "消费", "扣款", "交易成功", "已扣", "支出", "实付", "付给", "已付")

    /**
     * Group 1 of each pattern is the amount; commas are allowed, as in "1,234.50", and there are
     * at most two decimals. Patterns run from keyword-anchored forms to bare "数字元".
     */
    val amountPatterns = listOf(
        Regex("""(?:消费|支出|扣款|支付|付款|实付|交易|取现)[^0-9¥￥]{0,12}(?:人民币|RMB|rmb|[¥￥])?\s*([0-9][0-9,]*(?:\.[0-9]{1,2})?)\s*元?"""),
        Regex("""[¥￥]\s*([0-9][0-9,]*(?:\.[0-9]{1,2})?)"""),
        Regex("""(?:人民币|RMB|rmb)\s*([0-9][0-9,]*(?:\.[0-9]{1,2})?)\s*元"""),
        Regex("""([0-9][0-9,]*(?:\.[0-9]{1,2})?)\s*元"""),
        Regex("""(?:金额|合计|总计|共计|扣款|付款|支付|消费|交易|实付|支出|收款|到账)[^0-9¥￥]{0,8}[¥￥]?\s*([0-9][0-9,]*(?:\.[0-9]{1,2})?)""")
    )

    /**
     * Needs a decimal part and up to six integer digits. The lookarounds reject numbers next to
     * date or time marks, so "35.80元" matches but "10.30分" does not.
     */
    val numberPattern = Regex("""(?<![\d.:/年\-])([0-9]{1,6}(?:\.[0-9]{1,2}))(?![\d.:/月日时分号])""")

    /**
     * Group 1 is the payee. (?!宝) stops "支付宝" being read as the verb "支付"; for example, "向小卖部付款"
     * captures "小卖部".
     */
    val payeePatterns = listOf(
        Regex("""向\s*(.{1,20}?)\s*(?:付款|转账|支付(?!宝))"""),
        Regex("""在\s*([^\s，,。;；]{1,24}?)\s*(?:消费|支付(?!宝)|付款|扣款)"""),
        Regex("""(?:收款方|收款人|商户名称|交易商户|商户|付款给|付给|转账给|交易对方)\s*[:：]?\s*([^\s，,。;；]{1,24})"""),
        Regex("""(?:支付宝|微信支付|财付通|银联|云闪付)\s*[-－—:：]\s*([^\s，,。;；]{1,24})"""),
        Regex("""^([^\s，,。;；]{1,20}?)(?:支付成功|付款成功|消费成功|扣款成功|消费|支付(?!宝)|付款)""")
    )

    val incomeStatusKeywords = listOf("收款到账", "已收款", "收款成功", "收到款项", "入账", "收入到账")
    val expenseStatusKeywords = listOf("付款", "消费", "扣款", "交易成功", "已扣", "支出", "实付", "付给", "已付", "支付成功", "付款成功")

    fun looksLikePayment(sender: String, body: String): Boolean {
        val text = toHalfWidth("$sender $body")
        if (text.isBlank()) return false
        // Full-width digits are already ASCII at this point, but "￥" is not converted, so both
        // currency signs are listed.
        if (!text.contains(Regex("""[¥￥]\s*[0-9]|[0-9]\s*元|[0-9]\.[0-9]{1,2}"""))) return false
        // The three lists are concatenated again on every call.
        return (expenseKeywords + incomeKeywords + failureKeywords).any { text.contains(it) }
    }

    /** 全角数字/标点 → 半角。 */
    fun toHalfWidth(text: String): String {
        // Empty text is returned as is.
        if (text.isEmpty()) return text
        val result = StringBuilder(text.length)
        for (ch in text) {
            when (ch) {
                in '０'..'９' -> result.append('0' + (ch - '０'))
                '．' -> result.append('.')
                '，' -> result.append(',')
                '：' -> result.append(':')
                // 全角空格与不换行空格归一成半角空格。
                '\u3000', '\u00A0' -> result.append(' ')
                else -> result.append(ch)
            }
        }
        return result.toString()
    }
}
