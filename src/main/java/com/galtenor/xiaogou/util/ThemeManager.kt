/*
 * Persists the chosen theme key in the app_settings preferences and maps it to a style resource, a
 * display name and resolved theme colors. applyTheme writes the key and recreates an activity,
 * after which getSavedTheme and getThemeStyleRes return the new choice. Unknown or missing keys
 * fall back to the first, empty-keyed entry and to R.style.AppTheme.
 */
package com.galtenor.xiaogou.util

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.galtenor.xiaogou.R
import java.util.WeakHashMap

/**
 * 应用主题管理器
 * 支持通过 SharedPreferences 存储选中的主题，并在重启或切换时动态生效
 */
typealias ColorResolver = ThemeManager
typealias ThemeUtils = ThemeManager

object ThemeManager {

    val themes = listOf(
        ThemeSpec("", "墨与铜", "经典 · 温润", 0xFFB0854F.toInt(), 0xFF8A6328.toInt(), 0xFFD9B47A.toInt(), false),
        ThemeSpec("blue", "远山蓝", "沉静 · 清朗", 0xFF4E7396.toInt(), 0xFF365166.toInt(), 0xFF7FA3C4.toInt(), true),
        ThemeSpec("deep", "深空", "深邃 · 静谧", 0xFF7C8CFF.toInt(), 0xFF0B1020.toInt(), 0xFFAEB8FF.toInt(), true),
        ThemeSpec("star", "星际", "星云 · 远航", 0xFF8FA0FF.toInt(), 0xFF140B2E.toInt(), 0xFF7FE3FF.toInt(), true),
        ThemeSpec("galaxy", "银河", "绚烂 · 浩瀚", 0xFFBFD0F6.toInt(), 0xFF02030A.toInt(), 0xFFE8C88A.toInt(), true)
    )

    /**
     * Keys of every entry whose memberOnly flag is true, in list order.
     */
    val darkThemeIds = themes.filter { it.memberOnly }.map { it.key }

    private val themeStyles = mapOf(
        "" to R.style.AppTheme,
        "blue" to R.style.AppTheme_Blue,
        "deep" to R.style.AppTheme_Deep,
        "galaxy" to R.style.AppTheme_Galaxy,
        "star" to R.style.AppTheme_Star
    )

    fun applyTheme(context: Context, theme: String) {
        val prefs = context.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        prefs.edit().putString("app_theme", theme).apply()
        
        // The key is stored before recreate, so reads during recreation see it. A non-activity
        // context only stores it, and nothing is redrawn.
        if (context is Activity) {
            context.recreate()
        }
    }

    /**
     * 获取当前上下文中真实的 Primary 颜色
     */
    @JvmStatic fun getPrimaryColor(context: Context): Int {
        return resolveThemeColor(context, com.google.android.material.R.attr.colorPrimary)
    }

    /** 对任意属性 ID 解析为颜色值，处理 @color/ 引用和直接颜色值 */
    fun resolveThemeColor(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        // The fallback equals the primary color of the empty-keyed entry in themes.
        if (!context.theme.resolveAttribute(attr, typedValue, true)) return 0xFFB0854F.toInt()
        // With references followed, a nonzero resourceId means the attribute points at a color
        // resource, which is loaded through ContextCompat. A literal color has resourceId 0 and
        // carries its value in data.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId)
        }
        if (typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data
        }
        return 0xFFB0854F.toInt()
    }

    /** 获取保存的主题 Key */
    fun getSavedTheme(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        return prefs.getString("app_theme", "") ?: ""
    }

    /** 获取当前主题样式资源 ID */
    @JvmStatic fun getThemeStyleRes(context: Context): Int {
        val theme = getSavedTheme(context)
        return themeStyles[theme] ?: R.style.AppTheme
    }

    /** 判断当前是否为暗色模式（读取主题中的布尔属性） */
    fun isDarkMode(activity: androidx.fragment.app.FragmentActivity): Boolean {
        val tv = TypedValue()
        // Any nonzero data counts as true, and an attribute the theme lacks gives false.
        return if (activity.theme.resolveAttribute(2130968956, tv, true)) tv.data != 0 else false
    }

    /**
     * 获取主题的显示名称 (根据标识字符串)
     */
    fun getThemeName(theme: String): String = themes.find { it.key == theme }?.name ?: themes.first().name

    val themeCache = WeakHashMap<Any, Any>()

    val premiumThemes get() = darkThemeIds
    fun themeResId(context: Context) = getThemeStyleRes(context)
    fun resolveThemeRes(context: Context) = getThemeStyleRes(context)
    fun getTheme(context: Context) = getThemeStyleRes(context)
    fun getThemeColor(context: Context, attr: Int) = resolveThemeColor(context, attr)
    fun accentColor(context: Context) = resolveThemeColor(context, androidx.appcompat.R.attr.colorAccent)
    fun getActivePalette(context: Context) = getPrimaryColor(context)
    fun getColor(context: Context, colorRes: Int) = context.resolveCategoryIcon(colorRes)
}

/**
 * Returns a color int. The listed ids are replaced by colors read from the current theme
 * through ThemeManager.resolveThemeColor, with each group sharing one attribute. Any other
 * value goes straight to ContextCompat.getColor, so iconRes must name a color resource.
 */
fun Context.resolveCategoryIcon(iconRes: Int): Int {
    // Fixed color resources follow the current theme's attribute colors
    return when (iconRes) {
        2131100531,
        2131099693,
        2131099694 -> ThemeManager.resolveThemeColor(this, 2130969761)
        2131100533,
        2131099695,
        2131099696,
        2131099818,
        2131100521 -> ThemeManager.resolveThemeColor(this, 2130969767)
        2131100529,
        2131099819,
        2131099820 -> ThemeManager.resolveThemeColor(this, 2130969751)
        2131099806,
        2131100517,
        2131099822 -> ThemeManager.resolveThemeColor(this, 2130968978)
        2131099690 -> ThemeManager.resolveThemeColor(this, 2130969488)
        2131099689 -> ThemeManager.resolveThemeColor(this, 2130968741)
        2131099691,
        2131099762,
        2131099817 -> ThemeManager.resolveThemeColor(this, 2130968742)
        2131099816,
        2131099760 -> ThemeManager.resolveThemeColor(this, 2130969128)
        2131099809 -> ThemeManager.resolveThemeColor(this, 2130969049)
        2131099825,
        2131099697 -> ThemeManager.resolveThemeColor(this, 2130969172)
        else -> ContextCompat.getColor(this, iconRes)
    }
}

@JvmName("resolveColorOf")
fun resolveCategoryIcon(context: Context, iconRes: Int): Int = context.resolveCategoryIcon(iconRes)

fun resolveColor(context: Context, colorRes: Int): Int = context.resolveCategoryIcon(colorRes)
