/*
 * Abstract class with no members, so it carries no state or behaviour.
 */
package com.galtenor.xiaogou.ui.bills;

public abstract class BillsBase {
}
