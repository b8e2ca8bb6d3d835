/*
 * Comparator whose rule is chosen by the type given at construction. Each case casts both
 * arguments to one element type, so a comparator must only see elements of the type its case
 * expects, or a ClassCastException follows.
 */
package com.galtenor.xiaogou.util;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

/** 按 type 选择排序规则的比较器；1、2 按枚举序升序，其余均为降序。 */
public final class SortComparator implements Comparator {
    public final int type;

    public SortComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (type) {
            case 0:
                // Cases 0, 3, 4, 5 to 8 and the default pass second before first; cases 1 and 2
                // pass the rank ordinals in first, second order.
                return a.a_2.a((Double) ((Triple) second).getSecond(), (Double) ((Triple) first).getSecond());
            case 1:
                return a.a_2.a(((RankedItem) first).rank.ordinal(), ((RankedItem) second).rank.ordinal());
            case 2:
                return a.a_2.a(((RankedEntry) first).rank.ordinal(), ((RankedEntry) second).rank.ordinal());
            case 3:
                return a.a_2.a((Double) ((Pair) second).getSecond(), (Double) ((Pair) first).getSecond());
            case 4:
                return a.a_2.a((Double) ((Map.Entry) second).getValue(), (Double) ((Map.Entry) first).getValue());
            case 5:
                // Cases 5, 6 and 7 take the same path and compare file names.
                return a.a_2.a(((File) second).getName(), ((File) first).getName());
            case 6:
                return a.a_2.a(((File) second).getName(), ((File) first).getName());
            case 7:
                return a.a_2.a(((File) second).getName(), ((File) first).getName());
            case 8:
                return a.a_2.a(((SortedRecord) second).sortKey, ((SortedRecord) first).sortKey);
            // Any type outside 0 to 8, negatives included, lands here and casts to SortedEntry.
            default:
                return a.a_2.a(((SortedEntry) second).sortKey, ((SortedEntry) first).sortKey);
        }
    }
}
