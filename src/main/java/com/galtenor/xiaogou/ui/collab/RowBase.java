/*
 * Empty abstract parent that EmptyRow extends; it declares no members.
 */
package com.galtenor.xiaogou.ui.collab;

public abstract class RowBase {
}
