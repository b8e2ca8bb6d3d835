/*
 * Ordinal-to-case tables for three enums used by the statistics code:
 * StatisticsViewModel.Granularity, LedgerModeManager$Mode and StatisticsViewModel.RecorderSort.
 * Each array is indexed by a constant's ordinal() and holds a case number from 1 upward, with 0
 * meaning no case. A constant's case number therefore does not depend on where it sits in its
 * enum. All three tables are filled once in the static initializer, and a NoSuchFieldError for a
 * missing constant only leaves that slot at 0.
 */
package com.galtenor.xiaogou.ui.statistics;

import com.galtenor.xiaogou.data.collab.LedgerModeManager$Mode;

/** 统计页用到的枚举 switch 映射表。 */
public abstract class StatisticsSwitchMaps {
    public static final int[] $SwitchMap$com$galtenor$xiaogou$ui$statistics$StatisticsViewModel$Granularity;
    public static final int[] $SwitchMap$com$galtenor$xiaogou$data$collab$LedgerModeManager$Mode;
    public static final int[] $SwitchMap$com$galtenor$xiaogou$ui$statistics$StatisticsViewModel$RecorderSort;

    static {
        // Case numbers follow this listing, not the enum order: WEEK 1, QUARTER 2, YEAR 3, MONTH
        // 4, CUSTOM 5.
        int[] granularityMap = new int[StatisticsViewModel.Granularity.values().length];
        try {
            granularityMap[StatisticsViewModel.Granularity.WEEK.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            granularityMap[StatisticsViewModel.Granularity.QUARTER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            granularityMap[StatisticsViewModel.Granularity.YEAR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            granularityMap[StatisticsViewModel.Granularity.MONTH.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            granularityMap[StatisticsViewModel.Granularity.CUSTOM.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$galtenor$xiaogou$ui$statistics$StatisticsViewModel$Granularity = granularityMap;
        // Same numbering as LedgerModeSwitchMap: PERSONAL 1, COLLABORATIVE 2.
        int[] modeMap = new int[LedgerModeManager$Mode.values().length];
        try {
            modeMap[LedgerModeManager$Mode.PERSONAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeMap[LedgerModeManager$Mode.COLLABORATIVE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$galtenor$xiaogou$data$collab$LedgerModeManager$Mode = modeMap;
        // EXPENSE 1, INCOME 2, BALANCE 3, COUNT 4; any other RecorderSort constant stays 0.
        int[] sortMap = new int[StatisticsViewModel.RecorderSort.values().length];
        try {
            sortMap[StatisticsViewModel.RecorderSort.EXPENSE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sortMap[StatisticsViewModel.RecorderSort.INCOME.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sortMap[StatisticsViewModel.RecorderSort.BALANCE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sortMap[StatisticsViewModel.RecorderSort.COUNT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$galtenor$xiaogou$ui$statistics$StatisticsViewModel$RecorderSort = sortMap;
    }
}
