/*
 * Holds two item lists, four double totals and a trend list. It defines equals and hashCode over
 * all seven fields, so two states with the same contents compare equal. The fields are final, but
 * the lists are ArrayLists held by reference and can still be changed from outside.
 */
package com.galtenor.xiaogou.ui.capital;

import java.util.ArrayList;

public final class CapitalUiState {

    public final ArrayList assets;
    public final ArrayList liabilities;
    public final double assetSum;
    public final double liabilitySum;
    /**
     * Stored as passed in; nothing here computes it from assetSum and liabilitySum.
     */
    public final double netAssets;
    public final double monthNet;
    public final ArrayList netTrend;

    public CapitalUiState(ArrayList arrayList, ArrayList arrayList2, double d, double d2, double d3, double d4, ArrayList arrayList3) {
        this.assets = arrayList;
        this.liabilities = arrayList2;
        this.assetSum = d;
        this.liabilitySum = d2;
        this.netAssets = d3;
        this.monthNet = d4;
        this.netTrend = arrayList3;
    }

    /**
     * True only when both lists are empty. The totals and the trend are not consulted, so a state
     * with nonzero sums still counts as empty. A null list throws NullPointerException here.
     */
    public final boolean isEmpty() {
        return this.assets.isEmpty() && this.liabilities.isEmpty();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CapitalUiState)) {
            return false;
        }
        CapitalUiState capitalUiState = (CapitalUiState) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which == does
        // not.
        return this.assets.equals(capitalUiState.assets) && this.liabilities.equals(capitalUiState.liabilities) && Double.compare(this.assetSum, capitalUiState.assetSum) == 0 && Double.compare(this.liabilitySum, capitalUiState.liabilitySum) == 0 && Double.compare(this.netAssets, capitalUiState.netAssets) == 0 && Double.compare(this.monthNet, capitalUiState.monthNet) == 0 && this.netTrend.equals(capitalUiState.netTrend);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order: assets times 31 plus liabilities, times 31, then
        // each double through CollabUtil.hashDouble with multiplier 31, and finally netTrend's
        // hash is added.
        return this.netTrend.hashCode() + com.galtenor.xiaogou.data.collab.CollabUtil.hashDouble(this.monthNet, com.galtenor.xiaogou.data.collab.CollabUtil.hashDouble(this.netAssets, com.galtenor.xiaogou.data.collab.CollabUtil.hashDouble(this.liabilitySum, com.galtenor.xiaogou.data.collab.CollabUtil.hashDouble(this.assetSum, (this.liabilities.hashCode() + (this.assets.hashCode() * 31)) * 31, 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "CapitalUiState(assets=" + this.assets + ", liabilities=" + this.liabilities + ", assetSum=" + this.assetSum + ", liabilitySum=" + this.liabilitySum + ", netAssets=" + this.netAssets + ", monthNet=" + this.monthNet + ", netTrend=" + this.netTrend + ")";
    }
}
