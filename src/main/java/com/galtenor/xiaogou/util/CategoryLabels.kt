/*
 * Holds the app's category catalogue in one process-wide object: a fixed list of built-in expense
 * and income categories, plus custom categories, hidden ids and per-type ordering supplied through
 * setConfig. Lookups by id or name go through two maps that rebuildLookups regenerates from the
 * built-ins followed by the customs, so every config change must end with that rebuild. Listing
 * flows through getOrderedCategories, which getVisibleCategories filters and getDefaultCategory
 * picks from. Colors and icons are resolved from the category definition, falling back to the
 * built-in tables and finally to the "other" entries or the default drawable.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import android.graphics.Color
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Category
import java.util.LinkedHashSet
import java.util.Locale

typealias CategoryCatalog = CategoryLabels

object CategoryLabels {

    /**
     * Replaced in full by setConfig; never edited piecemeal elsewhere in this object.
     */
    private val customCategories = ArrayList<CategoryDef2>()
    private val hiddenIds = LinkedHashSet<String>()
    /**
     * Ids in the user's chosen expense order. getOrderedCategories ranks by position in this list.
     */
    private val expenseOrder = ArrayList<String>()
    private val incomeOrder = ArrayList<String>()

    /**
     * Built-in entries carry builtin = true and empty color and icon-name strings, so getColorHex
     * and getColorResId look up their colors by id instead.
     */
    private val expenseCategories = listOf(
        CategoryDef2("food",          "餐饮", R.drawable.ic_category_food,          "expense",   1, true, "", ""),
        CategoryDef2("shopping",      "购物", R.drawable.ic_category_shopping,      "expense",   2, true, "", ""),
        CategoryDef2("transport",     "交通", R.drawable.ic_category_transport,     "expense",   3, true, "", ""),
        CategoryDef2("daily",         "日常", R.drawable.ic_category_daily,         "expense",   4, true, "", ""),
        CategoryDef2("entertainment", "娱乐", R.drawable.ic_category_entertainment, "expense",   5, true, "", ""),
        CategoryDef2("medical",       "医疗", R.drawable.ic_category_medical,       "expense",   6, true, "", ""),
        CategoryDef2("housing",       "住房", R.drawable.ic_category_housing,       "expense",   7, true, "", ""),
        CategoryDef2("communication", "通讯", R.drawable.ic_category_communication, "expense",   8, true, "", ""),
        CategoryDef2("education",     "教育", R.drawable.ic_category_education,     "expense",   9, true, "", ""),
        CategoryDef2("social",        "人情", R.drawable.ic_category_social,        "expense",  10, true, "", ""),
        CategoryDef2("travel",        "旅行", R.drawable.ic_category_travel,        "expense",  11, true, "", ""),
        CategoryDef2("pet",           "宠物", R.drawable.ic_category_pet,           "expense",  12, true, "", ""),
        CategoryDef2("other",         "其他", R.drawable.ic_category_other,         "expense",  13, true, "", "")
    )

    private val incomeCategories = listOf(
        CategoryDef2("salary",     "工资", R.drawable.ic_category_salary,     "income", 1, true, "", ""),
        CategoryDef2("parttime",   "兼职", R.drawable.ic_category_parttime,   "income", 2, true, "", ""),
        CategoryDef2("invest",     "理财", R.drawable.ic_category_invest,     "income", 3, true, "", ""),
        CategoryDef2("redpacket",  "红包", R.drawable.ic_category_redpacket,  "income", 4, true, "", ""),
        CategoryDef2("secondhand", "二手", R.drawable.ic_category_secondhand, "income", 5, true, "", ""),
        CategoryDef2("other",      "其他", R.drawable.ic_category_other,      "income", 6, true, "", "")
    )

    /**
     * Both lists contain the id "other" and the same display name, so associateBy in
     * rebuildLookups keeps the later, income entry. categoriesById["other"] therefore has type
     * "income" and sortOrder 6.
     */
    val allCategories = expenseCategories + incomeCategories

    private var categoriesById: Map<String, CategoryDef2> = emptyMap()
    private var categoriesByName: Map<String, CategoryDef2> = emptyMap()

    /**
     * Must stay below allCategories and customCategories: Kotlin runs initializers and init blocks
     * in declaration order, and rebuildLookups reads both.
     */
    init {
        rebuildLookups()
    }

    fun getDefaultCategories(type: String): List<CategoryDef2> {
        // Any type other than exactly "income", including a misspelling, yields the expense list.
        return if (type == "income") incomeCategories else expenseCategories
    }

    /**
     * Exact match on display name. When names collide, the entry added last by rebuildLookups
     * wins, so a custom category can shadow a built-in.
     */
    fun findByName(name: String): CategoryDef2? = categoriesByName[name]

    /**
     * Returns a fresh list in getOrderedCategories order with hidden ids removed. Callers may
     * modify it without affecting this object.
     */
    fun getVisibleCategories(type: String): ArrayList<CategoryDef2> {
        val result = ArrayList<CategoryDef2>()
        for (cat in getOrderedCategories(type)) {
            if (!hiddenIds.contains(cat.id)) result.add(cat)
        }
        return result
    }

    private val defaultColorHexByName = mapOf(
        "food"          to "#C97B5A",
        "shopping"      to "#B5627E",
        "transport"     to "#5B7FA6",
        "daily"         to "#8577A8",
        "entertainment" to "#4E8B8A",
        "medical"       to "#B85C5C",
        "housing"       to "#5F8A6A",
        "communication" to "#6B7B8C",
        "education"     to "#5A6E9E",
        "social"        to "#C4788C",
        "travel"        to "#4E8C82",
        "pet"           to "#C98A4B",
        "other"         to "#8A8F96",
        "salary"        to "#A8843F",
        "parttime"      to "#6E8D4E",
        "invest"        to "#6B5EA0",
        "redpacket"     to "#BF5B5B",
        "secondhand"    to "#8A6A57"
    )

    /**
     * Built-ins always use the fixed table and ignore their own colorHex. A custom category's
     * colorHex is used only if it matches a palette entry case-insensitively. It is then returned
     * in its stored case, e.g. "#c97b5a" comes back lowercase. Unknown ids get the same string as
     * the "other" entry.
     */
    fun getColorHex(categoryId: String): String {
        val def = categoriesById[categoryId]
        if (def == null) return "#8A8F96"
        if (def.builtin) return defaultColorHexByName[def.id] ?: "#8A8F96"
        val raw = def.colorHex
        if (raw.isNotBlank() && colorPaletteByHex.containsKey(raw.uppercase(Locale.ROOT))) return raw
        // Custom categories without a palette color fall back to the color of their icon's built-in category
        val iconKey = def.iconName.removePrefix("ic_category_")
        // Icon names not starting with "ic_category_" pass through removePrefix unchanged. For
        // example, "ic_cat_coffee" is not a key, so it resolves to "other".
        val lookupId = if (defaultColorHexByName.containsKey(iconKey)) iconKey else "other"
        return defaultColorHexByName[lookupId] ?: "#8A8F96"
    }

    /**
     * getColorHex only returns table or palette strings, so the catch is a last guard against a
     * string Color.parseColor rejects with an exception.
     */
    fun getColor(categoryId: String): Int {
        return try {
            Color.parseColor(getColorHex(categoryId))
        } catch (e: Exception) {
            Color.parseColor("#8A8F96")
        }
    }

    /**
     * Mirrors getColorHex's fallback chain but yields color resource ids. A custom category's
     * palette color wins; a blank colorHex becomes "" after uppercase and misses the map. Unknown
     * ids resolve as "other", and the final literal is the same value as the "other" entry below.
     */
    fun getColorResId(categoryId: String): Int {
        val def = categoriesById[categoryId]
        if (def != null && !def.builtin) {
            colorPaletteByHex[def.colorHex.uppercase(Locale.ROOT)]?.let { return it.colorRes }
        }
        val lookupId = def?.let { d ->
            when {
                d.builtin -> d.id
                d.iconName.removePrefix("ic_category_").let { defaultColorHexByName.containsKey(it) } ->
                    d.iconName.removePrefix("ic_category_")
                else -> "other"
            }
        } ?: "other"
        return defaultColorResByName[lookupId] ?: 2131099735
    }

    // Color resource ids of the built-in categories
    private val defaultColorResByName = mapOf(
        "food"          to 2131099731,
        "shopping"      to 2131099741,
        "transport"     to 2131099743,
        "daily"         to 2131099728,
        "entertainment" to 2131099730,
        "medical"       to 2131099734,
        "housing"       to 2131099732,
        "communication" to 2131099715,
        "education"     to 2131099729,
        "social"        to 2131099742,
        "travel"        to 2131099744,
        "pet"           to 2131099737,
        "other"         to 2131099735,
        "salary"        to 2131099739,
        "parttime"      to 2131099736,
        "invest"        to 2131099733,
        "redpacket"     to 2131099738,
        "secondhand"    to 2131099740
    )

    /**
     * Falls back to the first built-in (food, or salary for income) only when every category of
     * the type is hidden, ignoring the hidden set in that case.
     */
    fun getDefaultCategory(type: String): CategoryDef2 {
        return getVisibleCategories(type).firstOrNull() ?: getDefaultCategories(type).first()
    }

    /**
     * Unknown ids get the generic default drawable rather than the "other" icon.
     */
    fun getIconRes(categoryId: String): Int =
        (categoriesById[categoryId]?.iconRes) ?: R.drawable.ic_category_default

    fun isHidden(id: String): Boolean = hiddenIds.contains(id)

    val categoryMap: Map<String, CategoryDef2> get() = categoriesById
    @JvmName("allWithCustoms")
    fun getAllCategories(): List<CategoryDef2> = allCategories + customCategories
    fun find(name: String) = findByName(name)
    fun categoriesFor(type: String) = getVisibleCategories(type)
    fun listFor(type: String) = getVisibleCategories(type)
    fun defaultCategory(type: String) = getDefaultCategory(type)
    fun getName(categoryId: String) = getDisplayName(categoryId)
    fun nameOf(categoryId: String) = getDisplayName(categoryId)
    fun nameFor(categoryId: String) = getDisplayName(categoryId)
    fun displayName(categoryId: String) = getDisplayName(categoryId)
    fun label(categoryId: String) = getDisplayName(categoryId)
    fun iconOf(categoryId: String) = getIconRes(categoryId)
    fun colorOf(categoryId: String) = getColor(categoryId)
    fun getColorRes(categoryId: String) = getColorResId(categoryId)
    fun findColor(categoryId: String) = getColorResId(categoryId)

    /**
     * Unknown ids get the same label as the built-in "other" entries.
     */
    fun getDisplayName(categoryId: String): String =
        (categoriesById[categoryId]?.name) ?: "其他"

    /**
     * Customs come after the built-ins, so on a duplicate id or name associateBy keeps the custom
     * one. Call it after any change to customCategories, or lookups will miss new entries.
     */
    private fun rebuildLookups() {
        val all = allCategories + customCategories
        categoriesById = all.associateBy { it.id }
        categoriesByName = all.associateBy { it.name }
    }

    // Palette colors selectable for custom categories, with their color resource ids
    val colorPalette: List<ColorItem> = listOf(
        ColorItem("#C97B5A", 2131099716),
        ColorItem("#B5627E", 2131099720),
        ColorItem("#5B7FA6", 2131099721),
        ColorItem("#8577A8", 2131099722),
        ColorItem("#4E8B8A", 2131099723),
        ColorItem("#B85C5C", 2131099724),
        ColorItem("#5F8A6A", 2131099725),
        ColorItem("#C98A4B", 2131099726),
        ColorItem("#A8843F", 2131099727),
        ColorItem("#6B5EA0", 2131099717),
        ColorItem("#4E8C82", 2131099718),
        ColorItem("#8A6F8F", 2131099719)
    )

    /**
     * Keys are uppercased with Locale.ROOT so matching does not depend on the device locale. Every
     * lookup must uppercase the same way.
     */
    private val colorPaletteByHex: Map<String, ColorItem> =
        colorPalette.associateBy { it.hex.uppercase(Locale.ROOT) }

    // ── 图标分组 ──

    // nameRes values are string resource ids
    val iconGroups = listOf(
        IconGroup(
            nameRes = 2131951903,
            icons = listOf(
                R.drawable.ic_category_food,
                R.drawable.ic_category_shopping,
                R.drawable.ic_category_transport,
                R.drawable.ic_category_daily,
                R.drawable.ic_category_entertainment,
                R.drawable.ic_category_medical,
                R.drawable.ic_category_housing,
                R.drawable.ic_category_communication,
                R.drawable.ic_category_education,
                R.drawable.ic_category_social,
                R.drawable.ic_category_travel,
                R.drawable.ic_category_pet,
                R.drawable.ic_category_salary,
                R.drawable.ic_category_parttime,
                R.drawable.ic_category_invest,
                R.drawable.ic_category_redpacket,
                R.drawable.ic_category_secondhand,
                R.drawable.ic_category_other
            )
        ),
        IconGroup(
            nameRes = 2131951905,
            icons = listOf(
                R.drawable.ic_cat_coffee,
                R.drawable.ic_cat_water,
                R.drawable.ic_cat_electric,
                R.drawable.ic_cat_wifi,
                R.drawable.ic_cat_phone,
                R.drawable.ic_cat_beauty,
                R.drawable.ic_cat_heart
            )
        ),
        IconGroup(
            nameRes = 2131951906,
            icons = listOf(
                R.drawable.ic_cat_car,
                R.drawable.ic_cat_bus,
                R.drawable.ic_cat_subway,
                R.drawable.ic_cat_fuel
            )
        ),
        IconGroup(
            nameRes = 2131951904,
            icons = listOf(
                R.drawable.ic_cat_movie,
                R.drawable.ic_cat_music,
                R.drawable.ic_cat_fitness,
                R.drawable.ic_cat_gift
            )
        ),
        IconGroup(
            nameRes = 2131951907,
            icons = listOf(
                R.drawable.ic_cat_book,
                R.drawable.ic_cat_insurance,
                R.drawable.ic_cat_tax,
                R.drawable.ic_category_salary,
                R.drawable.ic_category_parttime,
                R.drawable.ic_category_invest,
                R.drawable.ic_category_redpacket
            )
        ),
        IconGroup(
            nameRes = 2131951902,
            icons = listOf(
                R.drawable.ic_cat_ai_robot,
                R.drawable.ic_cat_ai_chip,
                R.drawable.ic_cat_ai_chat,
                R.drawable.ic_cat_ai_sparkle,
                R.drawable.ic_cat_ai_rocket,
                R.drawable.ic_cat_ai_magic,
                R.drawable.ic_cat_ai_gear
            )
        )
    )

    /**
     * distinct drops the repeated icons while keeping each one's first position, so the picker
     * grid shows each drawable once.
     */
    val allIconResIds: List<Int> = iconGroups.flatMap { it.icons }.distinct()

    /**
     * Maps drawable ids to the names stored in CategoryDef.iconName. Includes the default
     * drawable, which is in no group, so it can still be resolved by name.
     */
    val iconNameByRes: Map<Int, String> = mapOf(
        R.drawable.ic_category_food to "ic_category_food",
        R.drawable.ic_category_shopping to "ic_category_shopping",
        R.drawable.ic_category_transport to "ic_category_transport",
        R.drawable.ic_category_daily to "ic_category_daily",
        R.drawable.ic_category_entertainment to "ic_category_entertainment",
        R.drawable.ic_category_medical to "ic_category_medical",
        R.drawable.ic_category_housing to "ic_category_housing",
        R.drawable.ic_category_communication to "ic_category_communication",
        R.drawable.ic_category_education to "ic_category_education",
        R.drawable.ic_category_social to "ic_category_social",
        R.drawable.ic_category_travel to "ic_category_travel",
        R.drawable.ic_category_pet to "ic_category_pet",
        R.drawable.ic_category_salary to "ic_category_salary",
        R.drawable.ic_category_parttime to "ic_category_parttime",
        R.drawable.ic_category_invest to "ic_category_invest",
        R.drawable.ic_category_redpacket to "ic_category_redpacket",
        R.drawable.ic_category_secondhand to "ic_category_secondhand",
        R.drawable.ic_category_other to "ic_category_other",
        R.drawable.ic_category_default to "ic_category_default",
        R.drawable.ic_cat_coffee to "ic_cat_coffee",
        R.drawable.ic_cat_water to "ic_cat_water",
        R.drawable.ic_cat_electric to "ic_cat_electric",
        R.drawable.ic_cat_wifi to "ic_cat_wifi",
        R.drawable.ic_cat_phone to "ic_cat_phone",
        R.drawable.ic_cat_beauty to "ic_cat_beauty",
        R.drawable.ic_cat_heart to "ic_cat_heart",
        R.drawable.ic_cat_car to "ic_cat_car",
        R.drawable.ic_cat_bus to "ic_cat_bus",
        R.drawable.ic_cat_subway to "ic_cat_subway",
        R.drawable.ic_cat_fuel to "ic_cat_fuel",
        R.drawable.ic_cat_movie to "ic_cat_movie",
        R.drawable.ic_cat_music to "ic_cat_music",
        R.drawable.ic_cat_fitness to "ic_cat_fitness",
        R.drawable.ic_cat_gift to "ic_cat_gift",
        R.drawable.ic_cat_book to "ic_cat_book",
        R.drawable.ic_cat_insurance to "ic_cat_insurance",
        R.drawable.ic_cat_tax to "ic_cat_tax",
        R.drawable.ic_cat_ai_robot to "ic_cat_ai_robot",
        R.drawable.ic_cat_ai_chip to "ic_cat_ai_chip",
        R.drawable.ic_cat_ai_chat to "ic_cat_ai_chat",
        R.drawable.ic_cat_ai_sparkle to "ic_cat_ai_sparkle",
        R.drawable.ic_cat_ai_rocket to "ic_cat_ai_rocket",
        R.drawable.ic_cat_ai_magic to "ic_cat_ai_magic",
        R.drawable.ic_cat_ai_gear to "ic_cat_ai_gear"
    )

    /**
     * Finds the id by a linear scan of the map values. Blank or unknown names give the default
     * drawable. getDrawable then confirms the resource loads, and any exception, such as a missing
     * resource, also yields the default.
     */
    fun resolveIconRes(context: Context, name: String): Int {
        val resId = if (name.isBlank()) R.drawable.ic_category_default
            else iconNameByRes.entries.firstOrNull { it.value == name }?.key
                ?: R.drawable.ic_category_default
        return try {
            context.resources.getDrawable(resId, null)
            resId
        } catch (e: Exception) {
            R.drawable.ic_category_default
        }
    }

    /**
     * indexOf returns -1 for ids absent from the order list, so unlisted categories sort ahead of
     * listed ones. Ties, including all the -1s, fall back to sortOrder. The sort is stable, so on
     * equal sortOrder built-ins stay before customs. Example: expense order ["shopping","food"]
     * gives transport (-1, 3), daily (-1, 4), …, then shopping (0), food (1).
     */
    fun getOrderedCategories(type: String): List<CategoryDef2> {
        val order = if (type == "income") incomeOrder else expenseOrder
        val base = getDefaultCategories(type) +
            customCategories.filter { it.type == type }
        return base.sortedWith(compareBy<CategoryDef2> { order.indexOf(it.id) }
            .thenBy { it.sortOrder })
    }

    /**
     * Exports only the built-ins; customs are not included. The icon name is derived from the id,
     * and every row gets the same fixed color string, not the per-category color. Both "other"
     * entries produce a row with id "other".
     */
    fun toCategories(): ArrayList<Category> {
        val result = ArrayList<Category>(allCategories.size)
        for (c in allCategories) {
            result.add(Category(c.id, c.name, "ic_category_" + c.id, "#FFC200", c.type, c.sortOrder, true))
        }
        return result
    }

    /**
     * Copies the given collections into the existing fields, so later changes to the caller's
     * lists have no effect here. rebuildLookups runs last so the maps see the new customs. The
     * lock is on this object, so concurrent setConfig calls do not interleave.
     */
    @Synchronized
    fun setConfig(
        customs: List<CategoryDef2>,
        hidden: Set<String>,
        orderExpense: List<String>,
        orderIncome: List<String>
    ) {
        this.customCategories.clear()
        this.customCategories.addAll(customs)
        this.hiddenIds.clear()
        this.hiddenIds.addAll(hidden)
        this.expenseOrder.clear()
        this.expenseOrder.addAll(orderExpense)
        this.incomeOrder.clear()
        this.incomeOrder.addAll(orderIncome)
        rebuildLookups()
    }
}
