/*
 * Maps Granularity ordinals to case numbers in a different order from StatisticsGranularityMap:
 * WEEK 1, CUSTOM 2, QUARTER 3, YEAR 4, others 0. The two tables can't be swapped without
 * renumbering the switch that reads this one.
 */
package com.galtenor.xiaogou.ui.statistics;

public abstract class StatisticsGranularityAltMap {
    public static final int[] $SwitchMap$com$galtenor$xiaogou$ui$statistics$StatisticsViewModel$Granularity;

    static {
        // A constant that is absent at run time leaves its slot 0.
        int[] map = new int[StatisticsViewModel.Granularity.values().length];
        try {
            map[StatisticsViewModel.Granularity.WEEK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[StatisticsViewModel.Granularity.CUSTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[StatisticsViewModel.Granularity.QUARTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[StatisticsViewModel.Granularity.YEAR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$galtenor$xiaogou$ui$statistics$StatisticsViewModel$Granularity = map;
    }
}
