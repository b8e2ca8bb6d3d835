/*
 * Immutable description of one sound option: a type code, a name and description, a resource id,
 * and whether it is for members only.
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;

/** 音效定义（值对象）。 */
public final class SoundSpec {
    public final int type;
    @NonNull
    public final String name;
    @NonNull
    public final String desc;
    /** 资源 id */
    public final int resId;
    public final boolean memberOnly;

    public boolean isMemberOnly() {
        return memberOnly;
    }

    public SoundSpec(int type, @NonNull String name, @NonNull String desc, int resId, boolean memberOnly) {
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.resId = resId;
        this.memberOnly = memberOnly;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SoundSpec)) return false;
        SoundSpec that = (SoundSpec) o;
        // Every field takes part, so two specs that differ only in resId or memberOnly are
        // unequal; name and desc must be non-null because they are dereferenced here.
        if (type != that.type) return false;
        if (!name.equals(that.name)) return false;
        if (!desc.equals(that.desc)) return false;
        if (resId != that.resId) return false;
        if (memberOnly != that.memberOnly) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals with the usual 31 multiplier, so equal specs always
        // hash alike.
        int result = Integer.hashCode(type);
        result = 31 * result + name.hashCode();
        result = 31 * result + desc.hashCode();
        result = 31 * result + Integer.hashCode(resId);
        result = 31 * result + Boolean.hashCode(memberOnly);
        return result;
    }

    @Override
    @NonNull
    public String toString() {
        return "SoundSpec(type=" + type + ", name=" + name + ", desc=" + desc + ", resId=" + resId + ", memberOnly=" + memberOnly + ')';
    }
}
