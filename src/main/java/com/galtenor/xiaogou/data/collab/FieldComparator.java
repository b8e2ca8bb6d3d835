/*
 * Comparator whose ordering rule is chosen by kind, with delegate holding what that rule needs: a
 * primary comparator, a value callback, a count holder or a button group. Most kinds first defer
 * to an AccountSortComparator and break ties on a numeric field with the arguments swapped. This
 * makes ties order in reverse of an ascending comparison.
 */
package com.galtenor.xiaogou.data.collab;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galtenor.xiaogou.data.model.Transaction;
import com.galtenor.xiaogou.ui.budget.CategoryRank;
import com.galtenor.xiaogou.ui.capital.FlowItem;
import com.galtenor.xiaogou.ui.statistics.RecorderStat;
import com.galtenor.xiaogou.util.OrderCounts;

import app.ledger.model.LedgerBill;

import java.util.Comparator;
import java.util.HashMap;

/** 通用比较器辅助。 */
public final class FieldComparator implements Comparator {
    /**
     * Kinds 0 to 9 pick a rule below, and 10 or any other value falls to the button rule. The
     * casts throw ClassCastException if delegate or the elements do not match the kind.
     */
    public final int kind;
    public final Object delegate;

    public FieldComparator(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                int compare = ((sorting.AccountSortComparator) this.delegate).compare(obj, obj2);
                // The tie-break passes obj2's paid first. With an ascending compareNumbers, paid
                // 5.0 for obj against 3.0 for obj2 compares 3.0 with 5.0, which is negative, so
                // the larger payer sorts first.
                return compare == 0 ? ordering.NumberCompare.compareNumbers(Double.valueOf(((MemberRank) obj2).paid), Double.valueOf(((MemberRank) obj).paid)) : compare;
            case 1:
                CategoryRank categoryRank = (CategoryRank) obj2;
                callbacks.Callback callback = (callbacks.Callback) this.delegate;
                // There is no primary comparator here. The callback maps each CategoryRank to a
                // Double, and the larger value sorts first under the same swapped order.
                return ordering.NumberCompare.compareNumbers((Double) callback.invoke(categoryRank), (Double) callback.invoke((CategoryRank) obj));
            case 2:
                int compare2 = ((sorting.AccountSortComparator) this.delegate).compare(obj, obj2);
                return compare2 == 0 ? ordering.NumberCompare.compareNumbers(Long.valueOf(((FlowItem) obj2).sortKey), Long.valueOf(((FlowItem) obj).sortKey)) : compare2;
            case 3:
                int compare3 = ((sorting.AccountSortComparator) this.delegate).compare(obj, obj2);
                return compare3 == 0 ? ordering.NumberCompare.compareNumbers(Long.valueOf(((Transaction) obj2).getCreatedAt()), Long.valueOf(((Transaction) obj).getCreatedAt())) : compare3;
            case 4:
                int compare4 = ((sorting.AccountSortComparator) this.delegate).compare(obj, obj2);
                return compare4 == 0 ? ordering.NumberCompare.compareNumbers(Double.valueOf(((RecorderStat) obj2).income), Double.valueOf(((RecorderStat) obj).income)) : compare4;
            case 5:
                int compare5 = ((sorting.AccountSortComparator) this.delegate).compare(obj, obj2);
                return compare5 == 0 ? ordering.NumberCompare.compareNumbers(Double.valueOf(((RecorderStat) obj2).expense), Double.valueOf(((RecorderStat) obj).expense)) : compare5;
            // Kind 6 repeats kind 4's income tie-break, and kind 7 repeats kind 5's expense
            // tie-break.
            case 6:
                int compare6 = ((sorting.AccountSortComparator) this.delegate).compare(obj, obj2);
                return compare6 == 0 ? ordering.NumberCompare.compareNumbers(Double.valueOf(((RecorderStat) obj2).income), Double.valueOf(((RecorderStat) obj).income)) : compare6;
            case 7:
                int compare7 = ((sorting.AccountSortComparator) this.delegate).compare(obj, obj2);
                return compare7 == 0 ? ordering.NumberCompare.compareNumbers(Double.valueOf(((RecorderStat) obj2).expense), Double.valueOf(((RecorderStat) obj).expense)) : compare7;
            case 8:
                int compare8 = ((sorting.AccountSortComparator) this.delegate).compare(obj, obj2);
                return compare8 == 0 ? ordering.NumberCompare.compareNumbers(Long.valueOf(((LedgerBill) obj2).createdAt), Long.valueOf(((LedgerBill) obj).createdAt)) : compare8;
            case 9:
                // Keys missing from counts count as 0. With an ascending compareNumbers, counts
                // {a=2} make compare(a, b) compare 0 with 2, so a sorts first.
                String key = (String) obj2;
                HashMap<String, Integer> hashMap = ((OrderCounts) this.delegate).counts;
                Integer num = hashMap.get(key);
                if (num == null) {
                    num = 0;
                }
                Integer num2 = num;
                Integer num3 = hashMap.get((String) obj);
                return ordering.NumberCompare.compareNumbers(num2, num3 == null ? 0 : num3);
            default:
                MaterialButton materialButton = (MaterialButton) obj;
                MaterialButton materialButton2 = (MaterialButton) obj2;
                // Boolean.compareTo puts false before true. Buttons are ordered by field o, then
                // by pressed state, then by their child position in the delegate toggle group.
                int compareTo = Boolean.valueOf(materialButton.o).compareTo(Boolean.valueOf(materialButton2.o));
                if (compareTo == 0) {
                    compareTo = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
                    if (compareTo == 0) {
                        MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.delegate;
                        // indexOfChild returns -1 for a button outside the group, which puts such
                        // a button ahead of all members when the earlier checks tie.
                        compareTo = Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton2)));
                    }
                }
                return compareTo;
        }
    }
}
