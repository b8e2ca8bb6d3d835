/*
 * Row type with no state; INSTANCE is one shared instance, and the class extends RowBase.
 */
package com.galtenor.xiaogou.ui.collab;

public final class EmptyRow extends RowBase {
    public static final EmptyRow INSTANCE = new EmptyRow();

    public EmptyRow() {
        super();
    }
}
