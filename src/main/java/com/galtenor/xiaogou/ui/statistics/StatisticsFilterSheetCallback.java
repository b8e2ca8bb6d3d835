/*
 * Adapts a six-argument FilterSheetFunction call to
 * StatisticsFragment$openFilterSheet$1.applyFilters for the stored fragment. The arguments are
 * cast in order to Set, Long, two Doubles and two Strings, and applyFilters' result is returned
 * unchanged.
 */
package com.galtenor.xiaogou.ui.statistics;

import java.util.Set;

import kotlin.jvm.functions.Function6;

public final class StatisticsFilterSheetCallback implements Function6 {
    public final StatisticsFragment fragment;

    public StatisticsFilterSheetCallback(StatisticsFragment statisticsFragment) {
        this.fragment = statisticsFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        Set set = (Set) obj;
        // Unboxing means a null second argument throws NullPointerException. The Doubles and
        // Strings may stay null.
        long longValue = ((Long) obj2).longValue();
        Double d = (Double) obj3;
        Double d2 = (Double) obj4;
        String str = (String) obj5;
        String str2 = (String) obj6;
        OpenFilterSheetKt.applyFilters(this.fragment, set, longValue, d, d2, str, str2);
        return kotlin.Unit.INSTANCE;
    }
}
