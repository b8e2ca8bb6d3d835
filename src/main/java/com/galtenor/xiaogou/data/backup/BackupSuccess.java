/*
 * Immutable value holder for a backup outcome: a timestamp, a bill count, an account count and a
 * skipped flag. All four are set once in the constructor and compared field by field.
 */
package com.galtenor.xiaogou.data.backup;

public final class BackupSuccess {
    public final long updatedAt;
    public final int billCount;
    public final int accountCount;
    public final boolean skipped;

    public BackupSuccess(long updatedAt, int billCount, int accountCount, boolean skipped) {
        this.updatedAt = updatedAt;
        this.billCount = billCount;
        this.accountCount = accountCount;
        this.skipped = skipped;
    }

    @Override
    public final int hashCode() {
        // Folds the fields together, starting from updatedAt times 31 and adding the skipped hash
        // last. Every field used here is also checked in equals, so equal
        // objects hash alike.
        return Boolean.hashCode(this.skipped) + (Integer.hashCode(this.accountCount) + (Integer.hashCode(this.billCount) + Long.hashCode(this.updatedAt) * 31) * 31) * 31;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackupSuccess)) {
            return false;
        }
        BackupSuccess backupSuccess = (BackupSuccess) obj;
        // All four fields must match, with exact long equality on updatedAt.
        return this.updatedAt == backupSuccess.updatedAt && this.billCount == backupSuccess.billCount && this.accountCount == backupSuccess.accountCount && this.skipped == backupSuccess.skipped;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BackupSuccess(updatedAt=");
        sb.append(this.updatedAt);
        sb.append(", billCount=");
        sb.append(this.billCount);
        sb.append(", accountCount=");
        sb.append(this.accountCount);
        sb.append(", skipped=");
        sb.append(this.skipped);
        sb.append(")");
        return sb.toString();
    }
}
