/*
 * Holds one BillsListActionHandler, stored at construction in the final field state.
 */
package com.galtenor.xiaogou.ui.bills;

public final class BillsFilterHolder {
    public final BillsListActionHandler state;

    public BillsFilterHolder(BillsListActionHandler billsListActionHandler) {
        this.state = billsListActionHandler;
    }
}
