/*
 * Comparator whose ordering is fixed by sortKind. Kinds 0 to 3 sort descending by total, dateText
 * or createdAt, because right is compared against left. Kind 4 sorts ascending on field a. Kinds 5
 * and 6 sort ascending by int subtraction. Any other kind orders views by a float read from each,
 * largest first. The arguments must match the kind's cast type, or ClassCastException is thrown.
 */
package com.galtenor.xiaogou.ui.statistics;

import android.view.View;

import compare.NumberCompare;
import app.ledger.model.LedgerBill;
import sorting.SortableEntry;

import java.util.Comparator;
import java.util.WeakHashMap;

public final class StatisticsSorter implements Comparator {
    public final int sortKind;

    public StatisticsSorter(int i) {
        this.sortKind = i;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.sortKind) {
            case 0:
                // Swapped arguments give descending order: totals 10 and 3 compare as
                // compareValues(3, 10), which is negative, so 10 sorts first.
                return NumberCompare.compareValues(((StatCategoryItem) right).total, ((StatCategoryItem) left).total);
            case 1:
                return NumberCompare.compareValues(((SubCategoryItem) right).total, ((SubCategoryItem) left).total);
            case 2:
                return NumberCompare.compareValues(((SurplusItem) right).dateText, ((SurplusItem) left).dateText);
            case 3:
                return NumberCompare.compareValues(((LedgerBill) right).createdAt, ((LedgerBill) left).createdAt);
            case 4:
                return NumberCompare.compareValues(((okio.internal.g) left).a, ((okio.internal.g) right).a);
            case 5:
                // Example: first elements 5 and 2 give 3, so the array starting with 2 comes
                // first.
                return ((int[]) left)[0] - ((int[]) right)[0];
            case 6:
                return ((SortableEntry) left).order - ((SortableEntry) right).order;
            default:
                View view = (View) left;
                View view2 = (View) right;
                WeakHashMap weakHashMap = androidx.core.view.V_2.a;
                float key = androidx.core.view.I_2.m(view);
                float key2 = androidx.core.view.I_2.m(view2);
                // The larger value returns -1, so 4.0 ranks ahead of 1.0. Equal values give 0, and
                // so does NaN on either side, because both comparisons are false.
                return key > key2 ? -1 : key < key2 ? 1 : 0;
        }
    }
}
