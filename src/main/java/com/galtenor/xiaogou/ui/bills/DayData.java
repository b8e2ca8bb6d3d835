/*
 * Immutable pair of one day's income and expense totals with value-based equality.
 */
package com.galtenor.xiaogou.ui.bills;

public final class DayData {
    public final double expense;
    public final double income;

    /**
     * Takes income first, then expense.
     */
    public DayData(double income, double expense) {
        this.income = income;
        this.expense = expense;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DayData)) {
            return false;
        }
        DayData dayData = (DayData) obj;
        // Double.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different, unlike ==.
        return Double.compare(this.income, dayData.income) == 0 && Double.compare(this.expense, dayData.expense) == 0;
    }

    @Override
    public final int hashCode() {
        // Equivalent to 31 * hash(income) + hash(expense), which stays consistent with equals.
        return Double.hashCode(this.expense) + (Double.hashCode(this.income) * 31);
    }

    @Override
    public final String toString() {
        return "DayData(income=" + this.income + ", expense=" + this.expense + ")";
    }
}
