/*
 * Builds two lookup tables for switches. Granularity ordinals map as in StatisticsGranularityMap:
 * WEEK 1, QUARTER 2, YEAR 3, CUSTOM 4. SuggestionAction ordinals map OPEN_CATEGORY to 1 and
 * SET_FAMILY_GOAL to 2. Every other constant stays 0, which a switch treats as its default. Each
 * store is guarded on its own against a missing constant.
 */
package com.galtenor.xiaogou.ui.statistics;

import com.galtenor.xiaogou.util.SuggestionAction;

public abstract class StatisticsSuggestionSwitchMap {
    public static final int[] $SwitchMap$com$galtenor$xiaogou$ui$statistics$StatisticsViewModel$Granularity;
    public static final int[] $SwitchMap$com$galtenor$xiaogou$util$SuggestionAction;

    static {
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
        // Sized by SuggestionAction.values().length, so actions with no entry here read 0.
        int[] actionMap = new int[SuggestionAction.values().length];
        try {
            actionMap[SuggestionAction.OPEN_CATEGORY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionMap[SuggestionAction.SET_FAMILY_GOAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$galtenor$xiaogou$util$SuggestionAction = actionMap;
    }
}
