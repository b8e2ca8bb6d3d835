/*
 * Immutable holder for a bucketed distribution: a total amount, an entry count and a raw list of
 * buckets, with value-based equality over all three.
 */
package com.galtenor.xiaogou.ui.statistics;

import java.util.ArrayList;

/**
 * 桶分布。
 *
 * total      总额
 * totalCount 总条数
 * buckets    各桶
 */
public final class DistributionUi {
    public final double total;
    public final int totalCount;
    public final ArrayList<AmountBucket> buckets;

    public DistributionUi(double total, int totalCount, ArrayList<AmountBucket> buckets) {
        this.total = total;
        this.totalCount = totalCount;
        this.buckets = buckets;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DistributionUi)) return false;
        DistributionUi that = (DistributionUi) o;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which matches
        // Double.hashCode below so equal objects hash alike.
        if (Double.compare(total, that.total) != 0) return false;
        if (totalCount != that.totalCount) return false;
        // buckets must be non-null, and the list comparison goes element by element in order.
        return buckets.equals(that.buckets);
    }

    @Override
    public final int hashCode() {
        int result = Double.hashCode(total);
        result = 31 * result + Integer.hashCode(totalCount);
        result = 31 * result + buckets.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "DistributionUi(total=" + total + ", totalCount=" + totalCount + ", buckets=" + buckets + ")";
    }
}
