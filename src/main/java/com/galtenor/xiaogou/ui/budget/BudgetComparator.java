/*
 * Compares CategoryBudget entries by used when order is 0 and by progress otherwise, passing the
 * second argument to a.a_2.a before the first, which reverses the usual operand order.
 */
package com.galtenor.xiaogou.ui.budget;

import java.util.Comparator;

public final class BudgetComparator implements Comparator {

    public final int order;

    public BudgetComparator(int sortOrder) {
        this.order = sortOrder;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (order) {
            case 0:
                return a.a_2.a(((CategoryBudget) obj2).used, ((CategoryBudget) obj).used);
            default:
                return a.a_2.a(((CategoryBudget) obj2).progress, ((CategoryBudget) obj).progress);
        }
    }
}
