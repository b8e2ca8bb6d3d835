/*
 * Immutable value holder for a restore outcome: the snapshot time and two counts. It has
 * field-by-field equality and a readable toString.
 */
package com.galtenor.xiaogou.data.backup;

import com.galtenor.xiaogou.data.collab.CollabUtil;

public final class RestoreSuccess {
    public final int billCount;
    public final int accountCount;
    public final long snapshotAt;

    /**
     * The constructor takes snapshotAt first, while the field order and toString put it last, so
     * callers must pass the long before the two counts.
     */
    public RestoreSuccess(long snapshotAt, int billCount, int accountCount) {
        this.billCount = billCount;
        this.accountCount = accountCount;
        this.snapshotAt = snapshotAt;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.snapshotAt) + (Integer.hashCode(this.accountCount) + Integer.hashCode(this.billCount) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RestoreSuccess(billCount=");
        sb.append(this.billCount);
        sb.append(", accountCount=");
        sb.append(this.accountCount);
        sb.append(", snapshotAt=");
        // The shared helper appends snapshotAt and the closing parenthesis, so values 3, 1 and
        // 1700 give RestoreSuccess(billCount=3, accountCount=1, snapshotAt=1700).
        return CollabUtil.appendLongAndString(sb, this.snapshotAt, ")");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RestoreSuccess)) {
            return false;
        }
        RestoreSuccess restoreSuccess = (RestoreSuccess) obj;
        return this.billCount == restoreSuccess.billCount && this.accountCount == restoreSuccess.accountCount && this.snapshotAt == restoreSuccess.snapshotAt;
    }
}
