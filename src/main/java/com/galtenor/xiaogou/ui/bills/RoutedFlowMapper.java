/*
 * Chooses one of twelve wrapping collectors from the fixed variant number, wraps the downstream
 * collector in it, and collects the source flow through that wrapper, so every upstream element is
 * handled by the wrapper before anything reaches downstream. The wrappers come from the bills,
 * budget, home and statistics packages. The number is set once in the constructor and never
 * changes. Each branch returns the suspension marker if the source suspended, and kotlin.Unit.INSTANCE
 * otherwise.
 */
package com.galtenor.xiaogou.ui.bills;

import com.galtenor.xiaogou.ui.budget.ExpenseFilter;
import com.galtenor.xiaogou.ui.home.BalanceFormatCollector;
import com.galtenor.xiaogou.ui.home.ExpenseSumFlowCollector;
import com.galtenor.xiaogou.ui.home.ExpenseTotalCollector;
import com.galtenor.xiaogou.ui.home.IncomeTotalCollector;
import com.galtenor.xiaogou.ui.home.TransactionGroupingCollector;
import com.galtenor.xiaogou.ui.statistics.AnnualSummaryCollector;
import com.galtenor.xiaogou.ui.statistics.AnnualSummaryFlow;
import com.galtenor.xiaogou.ui.statistics.MonthBarFlow;
import com.galtenor.xiaogou.ui.statistics.SummaryFormatCollector;
import com.galtenor.xiaogou.ui.statistics.SurplusItemCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class RoutedFlowMapper implements Flow {
    /**
     * Route number: 0 to 10 select the named collectors below, and 11 or any other value,
     * including negatives, falls to SurplusItemCollector. Callers depend on this numbering, so
     * renumbering a case changes what every existing construction produces.
     */
    public final int variant;
    public final Flow source;

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        int i = this.variant;
        Object obj = kotlin.Unit.INSTANCE;
        Flow flow = this.source;
        Object result;
        // For example, new RoutedFlowMapper(flow, 9) wraps the collector in MonthBarFlow, and 4
        // wraps it in ExpenseTotalCollector.
        switch (i) {
            case 0:
                GroupedTotalsCollector groupedTotalsCollector = new GroupedTotalsCollector(collector);
                result = flow.collect(groupedTotalsCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 1:
                ExpenseFilter expenseFilter = new ExpenseFilter(collector);
                result = flow.collect(expenseFilter, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 2:
                BalanceFormatCollector balanceFormatCollector = new BalanceFormatCollector(collector);
                result = flow.collect(balanceFormatCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 3:
                TransactionGroupingCollector transactionGroupingCollector = new TransactionGroupingCollector(collector);
                result = flow.collect(transactionGroupingCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 4:
                // By import, ExpenseTotalCollector here, like IncomeTotalCollector in case 6, is
                // the ui.home class, not the same-named type that IndexedFlowMapper resolves in
                // this package.
                ExpenseTotalCollector expenseTotalCollector = new ExpenseTotalCollector(collector);
                result = flow.collect(expenseTotalCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 5:
                ExpenseSumFlowCollector expenseSumFlowCollector = new ExpenseSumFlowCollector(collector);
                result = flow.collect(expenseSumFlowCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 6:
                IncomeTotalCollector incomeTotalCollector = new IncomeTotalCollector(collector);
                result = flow.collect(incomeTotalCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 7:
                AnnualSummaryCollector annualSummaryCollector = new AnnualSummaryCollector(collector);
                result = flow.collect(annualSummaryCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 8:
                // Cases 7 and 8 both use annual-summary types, but AnnualSummaryCollector and
                // AnnualSummaryFlow are different classes, so keep each number paired with the
                // right one.
                AnnualSummaryFlow annualSummaryFlow = new AnnualSummaryFlow(collector);
                result = flow.collect(annualSummaryFlow, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 9:
                MonthBarFlow monthBarFlow = new MonthBarFlow(collector);
                result = flow.collect(monthBarFlow, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 10:
                SummaryFormatCollector summaryFormatCollector = new SummaryFormatCollector(collector);
                result = flow.collect(summaryFormatCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            // Catch-all branch: an unknown variant raises no error and is silently routed to
            // SurplusItemCollector.
            default:
                SurplusItemCollector surplusItemCollector = new SurplusItemCollector(collector);
                result = flow.collect(surplusItemCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
        }
    }

    /**
     * Argument order is flow first, then variant, the reverse of the field declaration order.
     */
    public RoutedFlowMapper(Flow flow, int i) {
        this.variant = i;
        this.source = flow;
    }
}
