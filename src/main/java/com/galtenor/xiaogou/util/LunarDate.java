/*
 * Immutable lunar calendar date whose equality and hash cover year, month, day and the leap flag;
 * the constructor stores its values without range checks.
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;

/** 农历日期（值对象）。 */
public final class LunarDate {
    public final int year;
    public final int month;
    public final int day;
    /**
     * Tells a leap month apart from the regular month with the same number: (y, 4, 1, false) and
     * (y, 4, 1, true) are unequal.
     */
    public final boolean isLeap;

    public LunarDate(int year, int month, int day, boolean isLeap) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.isLeap = isLeap;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(year);
        result = 31 * result + Integer.hashCode(month);
        result = 31 * result + Integer.hashCode(day);
        result = 31 * result + Boolean.hashCode(isLeap);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LunarDate)) return false;
        LunarDate that = (LunarDate) o;
        if (year != that.year) return false;
        if (month != that.month) return false;
        if (day != that.day) return false;
        if (isLeap != that.isLeap) return false;
        return true;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints under the label Lunar, not LunarDate.
        return "Lunar(year=" + year + ", month=" + month + ", day=" + day + ", isLeap=" + isLeap + ')';
    }
}
