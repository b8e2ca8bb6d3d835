/*
 * Immutable value holding a liability flag, an item count and a summed amount, with equality,
 * hashing and a string form all built from exactly those three fields.
 */
package com.galtenor.xiaogou.ui.capital;

public final class Section extends SectionBase {
    public final boolean liability;
    public final int count;
    public final double sum;

    public Section(boolean liability, int count, double sum) {
        this.liability = liability;
        this.count = count;
        this.sum = sum;
    }

    @Override
    public int hashCode() {
        // Combines count with the liability flag's hash through HashCombiner, then adds the hash
        // of sum; equals compares these same three fields, so equal sections hash alike.
        int hash = (Boolean.hashCode(this.liability) * 31 + this.count) * 31;
        return Double.hashCode(this.sum) + hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Section)) {
            return false;
        } else {
            Section section = (Section) obj;
            if (this.liability != section.liability) {
                return false;
            } else if (this.count != section.count) {
                return false;
            } else {
                // Double.compare treats NaN as equal to itself and keeps 0.0 apart from -0.0,
                // which agrees with Double.hashCode.
                return Double.compare(this.sum, section.sum) == 0;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Section(liability=");
        sb.append(this.liability);
        sb.append(", count=");
        sb.append(this.count);
        sb.append(", sum=");
        sb.append(this.sum);
        sb.append(')');
        return sb.toString();
    }
}
