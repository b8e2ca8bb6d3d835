/*
 * Immutable preset theme: a key, a display name and subtitle, three int colors and a member-only
 * flag. Equality and hashing cover all seven fields, so two themes that share a key but differ in
 * any color are unequal.
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 内置主题（预设色板）：{@link #primary} 主色，{@link #variant} 变体色，{@link #accent} 强调色。
 */
public final class ThemeSpec {
    /** 主题 key */
    @NonNull public final String key;
    /** 显示名 */
    @NonNull public final String name;
    /** 副标题 */
    @NonNull public final String subtitle;

    /** 主色 */
    public final int primary;
    /** 变体色 */
    public final int variant;
    /** 强调色 */
    public final int accent;

    /** 是否会员独享主题 */
    public final boolean memberOnly;

    /**
     * Argument order is key, name, subtitle, primary, variant, accent, memberOnly; the three
     * colors share the int type, so swapping two of them still compiles.
     */
    public ThemeSpec(@NonNull String key, @NonNull String name, @NonNull String subtitle,
                     int primary, int variant, int accent, boolean memberOnly) {
        this.key = key;
        this.name = name;
        this.subtitle = subtitle;
        this.primary = primary;
        this.variant = variant;
        this.accent = accent;
        this.memberOnly = memberOnly;
    }

    @Override public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof ThemeSpec)) return false;
        ThemeSpec that = (ThemeSpec) other;
        // The strings must be non-null because equals is called on them, while the colors and the
        // flag compare by value.
        if (!key.equals(that.key)) return false;
        if (!name.equals(that.name)) return false;
        if (!subtitle.equals(that.subtitle)) return false;
        if (primary != that.primary) return false;
        if (variant != that.variant) return false;
        if (accent != that.accent) return false;
        return memberOnly == that.memberOnly;
    }

    @Override
    public int hashCode() {
        // Colors are added as raw ints, and the flag goes through Boolean.hashCode, which gives
        // 1231 for true and 1237 for false.
        int result = key.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + subtitle.hashCode();
        result = 31 * result + primary;
        result = 31 * result + variant;
        result = 31 * result + accent;
        result = 31 * result + Boolean.hashCode(memberOnly);
        return result;
    }

    @NonNull @Override
    public String toString() {
        // Colors print as decimal ints.
        return "ThemeSpec(key=" + key + ", name=" + name + ", subtitle=" + subtitle
                + ", primary=" + primary + ", variant=" + variant + ", accent=" + accent
                + ", memberOnly=" + memberOnly + ")";
    }
}
