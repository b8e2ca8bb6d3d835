/*
 * Picks a category id for a transaction of a given type by trying, in order, a memorized choice
 * for the merchant, keyword matching through AppUtils on merchant and source text together, and
 * then the built-in keyword tables below on the merchant and then on the source text. A candidate
 * from the first two steps counts only if CategoryCatalog shows it as visible for that type. When
 * nothing matches, the result is "other", or the first visible category of the type if "other" is
 * hidden.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import java.util.Locale

object TransactionCategorizer {
    /**
     * Rule order matters because the first rule with any matching keyword wins: "美团单车" resolves to
     * transport before food's "美团" is checked, while "京东物流" resolves to shopping through "京东"
     * before the daily rule is reached.
     */
    val expenseKeywords = listOf(
        CategoryKeywordRule(
            categoryId = "transport",
            keywords = listOf("滴滴", "高德打车", "曹操出行", "曹操专车", "T3出行", "花小猪", "首汽约车", "如祺出行", "享道出行", "阳光出行", "嘀嗒", "出租车", "网约车", "顺风车", "地铁", "公交", "轨道交通", "一卡通", "交通卡", "高速通行", "ETC", "加油", "中国石化", "中石化", "中国石油", "中石油", "壳牌", "道达尔", "停车", "充电桩", "特来电", "星星充电", "小桔充电", "12306", "铁路", "火车票", "机票", "航空", "航旅纵横", "共享单车", "哈啰", "青桔", "美团单车")
        ),
        CategoryKeywordRule(
            categoryId = "food",
            keywords = listOf("美团", "饿了么", "肯德基", "KFC", "麦当劳", "汉堡王", "必胜客", "德克士", "华莱士", "塔斯汀", "海底捞", "西贝", "老乡鸡", "真功夫", "吉野家", "萨莉亚", "星巴克", "瑞幸", "库迪", "幸运咖", "挪瓦", "Manner", "Tims", "咖啡", "奶茶", "蜜雪冰城", "喜茶", "奈雪", "霸王茶姬", "茶百道", "古茗", "沪上阿姨", "茶颜悦色", "元气森林", "餐厅", "饭店", "火锅", "烧烤", "小吃", "外卖", "食堂", "面馆", "米线", "快餐", "酒楼", "绝味", "周黑鸭", "良品铺子", "三只松鼠")
        ),
        CategoryKeywordRule(
            categoryId = "shopping",
            keywords = listOf("淘宝", "天猫", "京东", "拼多多", "唯品会", "苏宁", "得物", "抖音商城", "1688", "阿里巴巴", "网易严选", "小红书", "超市", "便利店", "沃尔玛", "永辉", "盒马", "山姆", "华润万家", "大润发", "家乐福", "物美", "罗森", "全家", "7-11", "便利蜂", "美宜佳", "屈臣氏", "名创优品", "宜家", "无印良品", "迪卡侬", "优衣库", "耐克", "阿迪达斯", "李宁", "安踏", "ZARA", "H&M", "商场", "百货", "大悦城", "万达广场", "Apple Store", "苹果商店", "App Store", "华为", "小米")
        ),
        CategoryKeywordRule(
            categoryId = "daily",
            keywords = listOf("日用", "纸巾", "洗衣", "理发", "美发", "美容", "美甲", "快递", "顺丰", "菜鸟", "中通", "圆通", "申通", "韵达", "京东物流", "五金", "杂货", "洗车", "保养", "4S店", "保险", "健身", "Keep", "乐刻", "超级猩猩", "瑜伽")
        ),
        CategoryKeywordRule(
            categoryId = "entertainment",
            keywords = listOf("电影", "影院", "影城", "猫眼", "淘票票", "万达影城", "横店影视", "CGV", "游戏", "Steam", "米哈游", "原神", "王者荣耀", "剧本杀", "密室", "KTV", "酒吧", "演出", "演唱会", "音乐会", "话剧", "腾讯视频", "爱奇艺", "优酷", "芒果TV", "哔哩哔哩", "B站", "网易云", "QQ音乐", "酷狗", "喜马拉雅")
        ),
        CategoryKeywordRule(
            categoryId = "pet",
            keywords = listOf("宠物", "猫粮", "狗粮", "宠物医院", "瑞鹏", "宠物家")
        ),
        CategoryKeywordRule(
            categoryId = "medical",
            keywords = listOf("医院", "药店", "药房", "诊所", "体检", "挂号", "口腔", "牙科", "医保", "微医", "平安好医生", "叮当快药", "大参林", "益丰", "老百姓", "海王星辰")
        ),
        CategoryKeywordRule(
            categoryId = "housing",
            keywords = listOf("房租", "租金", "物业", "水费", "电费", "燃气", "供暖", "取暖", "国家电网", "网上国网", "南方电网", "水务", "自来水", "华润燃气", "港华燃气", "维修", "家政", "保洁", "装修", "中介费")
        ),
        CategoryKeywordRule(
            categoryId = "communication",
            keywords = listOf("话费", "流量", "中国移动", "中国联通", "中国电信", "中国广电", "宽带", "手机充值")
        ),
        CategoryKeywordRule(
            categoryId = "education",
            keywords = listOf("学费", "课程", "培训", "教育", "书店", "当当", "文具", "考试", "报名费", "新东方", "学而思", "猿辅导", "作业帮", "得到", "微信读书", "知乎盐选")
        ),
        CategoryKeywordRule(
            categoryId = "social",
            keywords = listOf("红包", "礼金", "份子钱", "捐赠", "公益", "礼物")
        ),
        CategoryKeywordRule(
            categoryId = "travel",
            keywords = listOf("酒店", "民宿", "携程", "去哪儿", "飞猪", "同程", "华住", "如家", "汉庭", "全季", "亚朵", "景区", "门票", "旅游", "旅行", "度假")
        )
    )

    /**
     * Consulted only when type is exactly "income"; every other type uses the expense rules.
     */
    val incomeKeywords = listOf(
        CategoryKeywordRule(
            categoryId = "salary",
            keywords = listOf("工资", "薪资", "代发工资", "月薪", "奖金", "年终奖")
        ),
        CategoryKeywordRule(
            categoryId = "parttime",
            keywords = listOf("兼职", "稿费", "劳务", "外包", "副业")
        ),
        CategoryKeywordRule(
            categoryId = "invest",
            keywords = listOf("理财", "基金", "股票", "利息", "分红", "收益", "余额宝")
        ),
        CategoryKeywordRule(
            categoryId = "redpacket",
            keywords = listOf("红包")
        ),
        CategoryKeywordRule(
            categoryId = "secondhand",
            keywords = listOf("二手", "闲鱼", "转卖")
        )
    )

    fun categorize(
        context: Context,
        merchant: String,
        sourceText: String,
        type: String
    ): String {
        // A memorized category that has since been hidden, or that is not visible for this type,
        // is dropped so later steps can still answer.
        MerchantMemory.findMemorized(context, merchant, sourceText, type)
            ?.categoryId
            ?.takeIf { hasCategory(it, type) }
            ?.let { return it }

        // Trimming keeps a blank merchant or source from producing a string of spaces, so the
        // blank check below skips the lookup when both are empty.
        val combinedText = "$merchant $sourceText".trim()
        if (combinedText.isNotBlank()) {
            AppUtils.matchKeywordCategory(context, combinedText)
                ?.takeIf { hasCategory(it, type) }
                ?.let { return it }
        }

        // Keywords are lowercased at match time as well, so ASCII entries such as "KFC" match
        // "kfc"; Chinese text is unchanged by lowercasing.
        val rules = if (type == "income") incomeKeywords else expenseKeywords
        val normalizedMerchant = merchant.lowercase(Locale.ROOT)
        val normalizedSource = sourceText.lowercase(Locale.ROOT)

        // The merchant is tried first, so a merchant match wins even if the source text would hit
        // an earlier rule.
        if (normalizedMerchant.isNotBlank()) {
            matchByKeyword(normalizedMerchant, rules, type)?.let { return it }
        }
        if (normalizedSource.isNotBlank()) {
            matchByKeyword(normalizedSource, rules, type)?.let { return it }
        }

        // When "other" is hidden, fall back to the first visible category of this type
        return if (CategoryCatalog.isHidden("other")) {
            // If no category is visible for the type, "other" is still returned even though it is
            // hidden.
            CategoryCatalog.getVisibleCategories(type).firstOrNull()?.id ?: "other"
        } else {
            "other"
        }
    }

    /**
     * A category must be both not hidden and listed among the visible categories of the type.
     */
    fun hasCategory(categoryId: String, type: String): Boolean {
        if (CategoryCatalog.isHidden(categoryId)) return false
        val visibleCategories = CategoryCatalog.getVisibleCategories(type)
        return visibleCategories.any { it.id == categoryId }
    }

    /**
     * Returns the category of the first keyword found as a substring, scanning rules in list order
     * and keywords within a rule in order. Once a keyword matches, the result is never null. A
     * hidden target is replaced by the same fallback that categorize uses.
     */
    fun matchByKeyword(
        input: String,
        rules: List<CategoryKeywordRule>,
        type: String
    ): String? {
        for (rule in rules) {
            for (keyword in rule.keywords) {
                // Substring matching means a short keyword such as "全家" also matches any longer
                // name that contains it.
                if (input.contains(keyword.lowercase(Locale.ROOT))) {
                    val mappedCategory = rule.categoryId
                    return if (CategoryCatalog.isHidden(mappedCategory)) {
                        if (CategoryCatalog.isHidden("other")) {
                            CategoryCatalog.getVisibleCategories(type).firstOrNull()?.id ?: "other"
                        } else {
                            "other"
                        }
                    } else {
                        mappedCategory
                    }
                }
            }
        }
        // Null tells categorize that this text matched no keyword, so it moves on to the next text
        // or to the final fallback.
        return null
    }
}
