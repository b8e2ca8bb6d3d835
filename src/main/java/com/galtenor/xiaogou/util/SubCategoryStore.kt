/*
 * Keeps the second-level categories for each first-level category id, using a fixed in-code preset
 * table and two lists stored as JSON in the sub_categories SharedPreferences file. Every public
 * call reads the stored JSON afresh through readSubCategoryMap. Every change rewrites one whole
 * key through saveSubCategoryMap, so nothing is cached between calls. Additions and removals touch
 * only parent_lists_json, while parent_customs_json is only ever read here.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

object SubCategoryStore {

    // 预设分类
    private val presetCategories = mapOf(
        "food" to listOf("早餐", "午餐", "晚餐", "夜宵", "外卖", "零食", "饮品", "聚餐"),
        "shopping" to listOf("日用百货", "服饰鞋包", "数码家电", "美妆护肤", "母婴用品", "家居软装"),
        "transport" to listOf("公交地铁", "打车", "加油", "停车", "高速通行", "车辆保养"),
        "housing" to listOf("房租", "房贷", "装修", "家具", "家用电器"),
        "daily" to listOf("水费", "电费", "燃气费", "物业费", "日常维修", "生活用品"),
        "medical" to listOf("门诊", "药品", "体检", "牙科", "住院", "保健品"),
        "entertainment" to listOf("电影", "游戏", "KTV", "会员订阅", "运动健身", "演出展览"),
        "education" to listOf("学费", "教材", "培训课", "考试报名"),
        "communication" to listOf("话费", "流量", "宽带"),
        "travel" to listOf("机票", "酒店", "门票", "跟团游", "签证"),
        "pet" to listOf("宠物主粮", "宠物零食", "宠物医疗", "宠物美容", "宠物用品"),
        "social" to listOf("红包礼金", "送礼", "请客", "随礼"),
        "other" to listOf("其他支出"),
        // 收入
        "salary" to listOf("基本工资", "奖金", "补贴", "提成"),
        "parttime" to listOf("兼职收入", "副业收入", "外包收入"),
        "invest" to listOf("利息", "基金", "股票", "分红"),
        "redpacket" to listOf("收红包", "转账收入"),
        "secondhand" to listOf("闲置出售", "二手回收")
    )

    /**
     * Ids absent from the table yield an empty list rather than null.
     */
    fun getPresetSubCategories(parentId: String): List<String> {
        return presetCategories[parentId] ?: emptyList()
    }

    // 获取某个一级分类下的二级分类（parent_customs_json 中的在前，其后是 parent_lists_json 中其余的项）
    fun getSubCategories(context: Context, parentId: String): List<String> {
        val customs = readSubCategoryMap(context, "parent_customs_json")[parentId] ?: emptyList()
        val preset = getPresetSubCategories(parentId)
        val custom = readSubCategoryMap(context, "parent_lists_json")[parentId] ?: emptyList()
        
        // 剔除已在 Preset 或 customs 里存在的项
        val justCustomRequested = custom.filter { it !in preset && it !in customs }

        return customs + justCustomRequested
    }

    // 新增二级分类
    fun addSubCategory(context: Context, parentId: String, name: String): String? {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return "名称不能为空"
        if (trimmed.length > 10) return "名称最多 10 个字"

        val map = readSubCategoryMap(context, "parent_lists_json")
        val list = map[parentId] ?: emptyList()

        if (trimmed in list) return "已存在同名二级分类"
        val newList = list + trimmed
        saveSubCategoryMap(context, "parent_lists_json", map + (parentId to newList))
        return null
    }

    // 删除二级分类
    fun removeSubCategory(context: Context, parentId: String, name: String) {
        val map = readSubCategoryMap(context, "parent_lists_json")
        // A missing parent or absent name leaves storage untouched. Subtracting the name drops
        // only its first occurrence, and an emptied list is still saved as an empty array.
        val list = map[parentId] ?: return
        if (name !in list) return
        val newList = list - name
        saveSubCategoryMap(context, "parent_lists_json", map + (parentId to newList))
    }

    /** 记下刚用过的小类：移到该父类列表（parent_lists_json）最前面 */
    fun recordUsage(context: Context, parentId: String, name: String) {
        val map = readSubCategoryMap(context, "parent_lists_json")
        val list = map[parentId] ?: emptyList()
        saveSubCategoryMap(context, "parent_lists_json", map + (parentId to (listOf(name) + (list - name))))
    }

    fun readSubCategoryMap(context: Context, prefKey: String): Map<String, List<String>> {
        val json = context.getSharedPreferences("sub_categories", Context.MODE_PRIVATE)
            .getString(prefKey, null) ?: return emptyMap()
        // Malformed JSON yields an empty map, and a key whose value is not an array maps to an
        // empty list.
        return runCatching {
            val obj = JSONObject(json)
            obj.keys().asSequence().associate { key ->
                val arr = obj.optJSONArray(key) ?: JSONArray()
                key to (0 until arr.length()).map { arr.getString(it) }
            }
        }.getOrDefault(emptyMap())
    }

    fun saveSubCategoryMap(context: Context, prefKey: String, map: Map<String, List<String>>) {
        val obj = JSONObject()
        map.forEach { (k, v) ->
            obj.put(k, JSONArray().also { arr -> v.forEach { arr.put(it) } })
        }
        // apply writes to disk asynchronously, but in-memory preferences update at once, so an
        // immediate read sees the new map.
        context.getSharedPreferences("sub_categories", Context.MODE_PRIVATE)
            .edit().putString(prefKey, obj.toString()).apply()
    }
}
