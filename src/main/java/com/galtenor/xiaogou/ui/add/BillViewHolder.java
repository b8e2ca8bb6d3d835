/*
 * Removes the last element of the given list in place. An empty list makes removeLast throw
 * NoSuchElementException.
 */
package com.galtenor.xiaogou.ui.add;

import java.util.ArrayList;

public abstract class BillViewHolder {
    public static void removeLastItem(ArrayList value) {
        kotlin.collections.CollectionsKt.removeLast(value);
    }
}
