/*
 * Pairs a raw list with an int index; the constructor takes the list first and the index second.
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/** 序号与列表的组合。 */
public final class IndexedList {
    public final int index;
    @NonNull
    public final ArrayList list;

    public IndexedList(@NonNull ArrayList list, int index) {
        this.index = index;
        this.list = list;
    }
}
