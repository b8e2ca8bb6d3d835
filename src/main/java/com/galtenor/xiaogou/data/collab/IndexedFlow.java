/*
 * Flow that wraps one source flow and, on each collect, hands the source a wrapper around the
 * downstream collector, chosen by index. This lets one class serve sixteen stages. Nothing is
 * stored between collections: each collect builds a fresh wrapper, and the index fixed at
 * construction alone decides which wrapper is used.
 */
package com.galtenor.xiaogou.data.collab;

import com.galtenor.xiaogou.ui.budget.BudgetBillsMapper;
import com.galtenor.xiaogou.ui.budget.CollabBudgetCollector;
import com.galtenor.xiaogou.ui.budget.MonthTransactionMapper;
import com.galtenor.xiaogou.ui.budget.SixMonthTransactionMapper;
import com.galtenor.xiaogou.ui.home.AccountNameMapCollector;
import com.galtenor.xiaogou.ui.home.BudgetFlowCollector;
import com.galtenor.xiaogou.ui.home.MonthTransactionCollector;
import com.galtenor.xiaogou.ui.statistics.BillsMappingCollector;
import com.galtenor.xiaogou.ui.statistics.FirstIncomeExpenseMapper;
import com.galtenor.xiaogou.ui.statistics.TransactionListMapper;
import com.galtenor.xiaogou.ui.statistics.TransactionMapFlow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/** Flow 扩展工具。 */
public final class IndexedFlow implements Flow {
    /**
     * Selects the wrapper. Values 0 through 14 each name one, while 15 or any other value,
     * including negatives, falls to the default.
     */
    public final int index;
    /**
     * Upstream flow; each call to collect starts one collection of it through a new wrapper.
     */
    public final Flow source;

    public IndexedFlow(Flow source, int index) {
        this.index = index;
        this.source = source;
    }

    /**
     * Runs as a suspend function seen from Java, and the continuation is passed straight to the
     * source. The result is COROUTINE_SUSPENDED when the source has suspended and will resume
     * later through that continuation, or Unit once the source finished without suspending.
     */
    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Example: new IndexedFlow(source, 3) wraps the collector in CollabBudgetCollector before
        // collecting source.
        switch (this.index) {
            case 0:
                // The source's own return value is dropped unless it is the suspension marker,
                // because a Flow collect completes with Unit.
                return this.source.collect(new CollabBillMapper(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 1:
                // Cases 1 and 11, and cases 2 and 10, use classes with the same simple name from
                // different packages, so the full names here matter when editing.
                return this.source.collect(new com.galtenor.xiaogou.ui.bills.TransactionListCollector(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 2:
                return this.source.collect(new com.galtenor.xiaogou.ui.bills.AccountMapCollector(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 3:
                return this.source.collect(new CollabBudgetCollector(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 4:
                return this.source.collect(new MonthTransactionMapper(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 5:
                return this.source.collect(new SixMonthTransactionMapper(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 6:
                return this.source.collect(new BudgetBillsMapper(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 7:
                return this.source.collect(new BudgetFlowCollector(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 8:
                return this.source.collect(new MonthTransactionCollector(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 9:
                return this.source.collect(new AccountNameMapCollector(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 10:
                return this.source.collect(new com.galtenor.xiaogou.ui.search.AccountMapCollector(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 11:
                return this.source.collect(new com.galtenor.xiaogou.ui.statistics.TransactionListCollector(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 12:
                return this.source.collect(new TransactionMapFlow(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 13:
                return this.source.collect(new BillsMappingCollector(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            case 14:
                return this.source.collect(new TransactionListMapper(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
            // Covers index 15 and every unlisted value, so a mistyped index silently gets this
            // wrapper instead of failing.
            default:
                return this.source.collect(new FirstIncomeExpenseMapper(collector), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : kotlin.Unit.INSTANCE;
        }
    }
}
