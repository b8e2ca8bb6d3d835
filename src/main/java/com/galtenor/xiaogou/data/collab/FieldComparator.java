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
                int compare = ((Comparator) this.delegate).compare(obj, obj2);
                // The tie-break passes obj2's paid first. With an ascending compareNumbers, paid
                // 5.0 for obj against 3.0 for obj2 compares 3.0 with 5.0, which is negative, so
                // the larger payer sorts first.
                return compare == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(Double.valueOf(((MemberRank) obj2).getPaid()), Double.valueOf(((MemberRank) obj).getPaid())) : compare;
            case 1:
                CategoryRank categoryRank = (CategoryRank) obj2;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.delegate;
                // There is no primary comparator here. The callback maps each CategoryRank to a
                // Double, and the larger value sorts first under the same swapped order.
                return kotlin.comparisons.ComparisonsKt.compareValues((Double) callback.invoke(categoryRank), (Double) callback.invoke((CategoryRank) obj));
            case 2:
                int compare2 = ((Comparator) this.delegate).compare(obj, obj2);
                return compare2 == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(((FlowItem) obj2).getSortKey()), Long.valueOf(((FlowItem) obj).getSortKey())) : compare2;
            case 3:
                int compare3 = ((Comparator) this.delegate).compare(obj, obj2);
                return compare3 == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(((Transaction) obj2).getCreatedAt()), Long.valueOf(((Transaction) obj).getCreatedAt())) : compare3;
            case 4:
                int compare4 = ((Comparator) this.delegate).compare(obj, obj2);
                return compare4 == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(Double.valueOf(((RecorderStat) obj2).getIncome()), Double.valueOf(((RecorderStat) obj).getIncome())) : compare4;
            case 5:
                int compare5 = ((Comparator) this.delegate).compare(obj, obj2);
                return compare5 == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(Double.valueOf(((RecorderStat) obj2).getExpense()), Double.valueOf(((RecorderStat) obj).getExpense())) : compare5;
            // Kind 6 repeats kind 4's income tie-break, and kind 7 repeats kind 5's expense
            // tie-break.
            case 6:
                int compare6 = ((Comparator) this.delegate).compare(obj, obj2);
                return compare6 == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(Double.valueOf(((RecorderStat) obj2).getIncome()), Double.valueOf(((RecorderStat) obj).getIncome())) : compare6;
            case 7:
                int compare7 = ((Comparator) this.delegate).compare(obj, obj2);
                return compare7 == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(Double.valueOf(((RecorderStat) obj2).getExpense()), Double.valueOf(((RecorderStat) obj).getExpense())) : compare7;
            case 8:
                int compare8 = ((Comparator) this.delegate).compare(obj, obj2);
                return compare8 == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(((LedgerBill) obj2).getCreatedAt()), Long.valueOf(((LedgerBill) obj).getCreatedAt())) : compare8;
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
                return kotlin.comparisons.ComparisonsKt.compareValues(num2, num3 == null ? 0 : num3);
            default:
                MaterialButton materialButton = (MaterialButton) obj;
                MaterialButton materialButton2 = (MaterialButton) obj2;
                // Boolean.compareTo puts false before true. Buttons are ordered by checked state, then
                // by pressed state, then by their child position in the delegate toggle group.
                int compareTo = Boolean.valueOf(materialButton.isChecked()).compareTo(Boolean.valueOf(materialButton2.isChecked()));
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
