/*
 * Maps each StatisticsViewModel.Granularity ordinal to a case number for a switch: WEEK 1, QUARTER
 * 2, YEAR 3, CUSTOM 4. Any other constant keeps 0. Each store sits in its own try, so a constant
 * missing at run time leaves only its own slot at 0.
 */
package com.galtenor.xiaogou.ui.statistics;

public abstract class StatisticsGranularityMap {
    public static final int[] $SwitchMap$com$galtenor$xiaogou$ui$statistics$StatisticsViewModel$Granularity;

    static {
        // Sizing by values().length keeps every ordinal in range.
        int[] map = new int[StatisticsViewModel.Granularity.values().length];
        try {
            map[StatisticsViewModel.Granularity.WEEK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[StatisticsViewModel.Granularity.QUARTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[StatisticsViewModel.Granularity.YEAR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[StatisticsViewModel.Granularity.CUSTOM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$galtenor$xiaogou$ui$statistics$StatisticsViewModel$Granularity = map;
    }
}
