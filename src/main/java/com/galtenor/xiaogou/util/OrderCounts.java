/*
 * Pairs an ordered raw list with a raw count map and compares both by content.
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/** 数据模型 / 值对象：顺序与计数。 */
public final class OrderCounts {

    @NonNull
    public final ArrayList<String> order;

    @NonNull
    public final HashMap<String, Integer> counts;

    public OrderCounts(@NonNull ArrayList<String> order, @NonNull HashMap<String, Integer> counts) {
        this.order = order;
        this.counts = counts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OrderCounts)) return false;
        OrderCounts data = (OrderCounts) o;
        // List equality depends on element order, so [a, b] and [b, a] with the same counts are
        // unequal, while map equality ignores insertion order.
        if (!order.equals(data.order)) return false;
        if (!counts.equals(data.counts)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = order.hashCode();
        result = 31 * result + counts.hashCode();
        return result;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints under the label Data, not OrderCounts.
        return "Data(order=" + order + ", counts=" + counts + ')';
    }
}
