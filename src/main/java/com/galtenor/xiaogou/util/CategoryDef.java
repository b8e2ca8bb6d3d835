/*
 * Immutable category definition with five fields: an internal type key, a display name, an icon
 * resource, a background color resource and a default name. Equality, hashing and toString all
 * cover those five fields, so two definitions match only when every field matches.
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 分类定义 — 类型 + 显示名 + 图标 + 底色 + 默认名。
 */
public final class CategoryDef {
    @NonNull public final String type;            // 内部类型 key
    @NonNull public final String displayName;     // 显示名
    @DrawableRes
    public final int iconRes;              // 图标资源
    /** 底色资源 */
    public final int bgColorRes;
    /** 默认名称 */
    @NonNull public final String defaultName;

    public CategoryDef(@NonNull String type, @NonNull String displayName,
                       @DrawableRes int iconRes,
                       int bgColorRes, @NonNull String defaultName) {
        this.type = type;
        this.displayName = displayName;
        this.iconRes = iconRes;
        this.bgColorRes = bgColorRes;
        this.defaultName = defaultName;
    }

    /**
     * The string fields are compared with equals, so they must be non-null, and the int resource
     * ids are compared by value.
     */
    @Override public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof CategoryDef)) return false;
        CategoryDef that = (CategoryDef) other;
        if (!type.equals(that.type)) return false;
        if (!displayName.equals(that.displayName)) return false;
        if (iconRes != that.iconRes) return false;
        if (bgColorRes != that.bgColorRes) return false;
        return defaultName.equals(that.defaultName);
    }

    @Override
    public int hashCode() {
        // The ints are added directly, which gives the same number Integer.hashCode would.
        int result = type.hashCode();
        result = 31 * result + displayName.hashCode();
        result = 31 * result + iconRes;
        result = 31 * result + bgColorRes;
        result = 31 * result + defaultName.hashCode();
        return result;
    }

    @NonNull @Override
    public String toString() {
        // Prints under the label Def, not CategoryDef.
        return "Def(type=" + type + ", displayName=" + displayName
                + ", iconRes=" + iconRes + ", bgColorRes=" + bgColorRes
                + ", defaultName=" + defaultName + ')';
    }
}
