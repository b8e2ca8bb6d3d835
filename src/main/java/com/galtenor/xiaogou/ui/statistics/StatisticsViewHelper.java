/*
 * Shared number formats and two small builders for the statistics screens: a thin horizontal
 * progress bar sized in dp and a CSV field escaper.
 */
package com.galtenor.xiaogou.ui.statistics;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

public abstract class StatisticsViewHelper {

    /**
     * Grouped with two decimals: in an English locale 1234.5 becomes 1,234.50 and 0 becomes 0.00.
     */
    public static final DecimalFormat amountFormat = new DecimalFormat("#,##0.00");

    /**
     * Two decimals without grouping; the default HALF_EVEN rounding turns 0.125 into 0.12.
     */
    public static final DecimalFormat ratioFormat = new DecimalFormat("0.00");

    /** 水平 ProgressBar，进度限制在 0..100。primary=true 用固定颜色资源，false 用主题主色。 */
    public static ProgressBar createProgressBar(@NonNull Context context, int percent, boolean primary) {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        // Clamp so out-of-range input still draws: 130 shows as 100 and -5 as 0.
        bar.setProgress(Math.max(0, Math.min(100, percent)));
        // Tint：primary 用颜色资源，否则用主题主色
        int tintColor = primary
                ? com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(context, 2131099809)
                : com.galtenor.xiaogou.util.ThemeManager.INSTANCE.getPrimaryColor(context);
        bar.setProgressTintList(android.content.res.ColorStateList.valueOf(tintColor));
        int bgColor = com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(context, 2131099806);
        bar.setProgressBackgroundTintList(android.content.res.ColorStateList.valueOf(bgColor));
        // Height is 5 dp converted to pixels and truncated, so at density 2.75 it is 13 px and the
        // 3 dp top margin is 8 px; these are LinearLayout params, so the bar suits a LinearLayout
        // parent.
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (5 * context.getResources().getDisplayMetrics().density));
        lp.topMargin = (int) (3 * context.getResources().getDisplayMetrics().density);
        bar.setLayoutParams(lp);
        return bar;
    }

    /** CSV 字段转义：含 , " \n 时用双引号包裹，内部 " → ""。 */
    public static String escapeCsv(String value) {
        // Quotes are doubled before the checks, so a"b becomes "a""b" while a plain value such as
        // abc comes back unchanged.
        String escaped = value.replace("\"", "\"\"");
        return escaped.contains(",") || escaped.contains("\"") || escaped.contains("\n")
                ? "\"" + escaped + "\"" : escaped;
    }

}
