/*
 * Wraps one of several callbacks as a LiveData Observer, with kind saying which callback type
 * delegate holds. onChanged casts delegate to match kind and forwards each value to it.
 * getFunctionDelegate returns that same delegate. equals and hashCode depend only on the delegate,
 * so observers wrapping the same callback compare equal.
 */
package com.galtenor.xiaogou.ui.capital

import androidx.lifecycle.Observer
import com.galtenor.xiaogou.ui.detail.BillDetailData
import com.galtenor.xiaogou.ui.detail.BillDetailRenderer
import com.galtenor.xiaogou.ui.collab.LedgerDetailCallback
import com.galtenor.xiaogou.ui.collab.LedgerManageCallback
import com.galtenor.xiaogou.ui.collab.SettlementDialogHandler
import com.galtenor.xiaogou.ui.search.SearchCallback
import com.galtenor.xiaogou.ui.wish.WishListCallback
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(val kind: Int, val delegate: Function1<*, *>) :
    Observer<Any?>, FunctionAdapter {

    override fun onChanged(p0: Any?) {
        when (kind) {
            // Each cast must match kind; a wrong pairing throws ClassCastException on the first
            // value.
            0 -> (delegate as CapitalActionHandler).invoke(p0)
            1 -> (delegate as LedgerDetailCallback).invoke(p0)
            2 -> (delegate as LedgerManageCallback).invoke(p0)
            3 -> (delegate as SettlementDialogHandler).invoke(p0)
            4 -> (delegate as BillDetailRenderer).invoke(p0 as BillDetailData?)
            5 -> (delegate as SearchCallback).invoke(p0)
            else -> (delegate as WishListCallback).invoke(p0)
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return when (kind) {
            0 -> delegate as CapitalActionHandler
            1 -> delegate as LedgerDetailCallback
            2 -> delegate as LedgerManageCallback
            3 -> delegate as SettlementDialogHandler
            4 -> delegate as BillDetailRenderer
            5 -> delegate as SearchCallback
            else -> delegate as WishListCallback
        }
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter with an equal delegate counts as equal,
        // whatever its kind.
        return other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()
    }

    /**
     * Hashing on the delegate alone keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = delegate.hashCode()
}
