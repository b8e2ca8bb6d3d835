/*
 * Chooses one of twelve wrapping collectors from the fixed variant number, wraps the downstream
 * collector in it, and collects the source flow through that wrapper, so every upstream element is
 * handled by the wrapper before anything reaches downstream. The wrappers come from the bills,
 * budget, home and statistics packages. The number is set once in the constructor and never
 * changes. Each branch returns the suspension marker if the source suspended, and kotlin.q_2.a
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

import kotlinx.coroutines.flow.g;
import kotlinx.coroutines.flow.h_2;

public final class RoutedFlowMapper implements g {
    /**
     * Route number: 0 to 10 select the named collectors below, and 11 or any other value,
     * including negatives, falls to SurplusItemCollector. Callers depend on this numbering, so
     * renumbering a case changes what every existing construction produces.
     */
    public final int variant;
    public final kotlinx.coroutines.flow.internal.i_2 source;

    @Override
    public final Object c(h_2 collector, Continuation continuation) {
        int i = this.variant;
        Object obj = kotlin.q_2.a;
        kotlinx.coroutines.flow.internal.i_2 flow = this.source;
        Object result;
        // For example, new RoutedFlowMapper(flow, 9) wraps the collector in MonthBarFlow, and 4
        // wraps it in ExpenseTotalCollector.
        switch (i) {
            case 0:
                GroupedTotalsCollector groupedTotalsCollector = new GroupedTotalsCollector(collector);
                result = flow.c(groupedTotalsCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 1:
                ExpenseFilter expenseFilter = new ExpenseFilter(collector);
                result = flow.c(expenseFilter, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 2:
                BalanceFormatCollector balanceFormatCollector = new BalanceFormatCollector(collector);
                result = flow.c(balanceFormatCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 3:
                TransactionGroupingCollector transactionGroupingCollector = new TransactionGroupingCollector(collector);
                result = flow.c(transactionGroupingCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 4:
                // By import, ExpenseTotalCollector here, like IncomeTotalCollector in case 6, is
                // the ui.home class, not the same-named type that IndexedFlowMapper resolves in
                // this package.
                ExpenseTotalCollector expenseTotalCollector = new ExpenseTotalCollector(collector);
                result = flow.c(expenseTotalCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 5:
                ExpenseSumFlowCollector expenseSumFlowCollector = new ExpenseSumFlowCollector(collector);
                result = flow.c(expenseSumFlowCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 6:
                IncomeTotalCollector incomeTotalCollector = new IncomeTotalCollector(collector);
                result = flow.c(incomeTotalCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 7:
                AnnualSummaryCollector annualSummaryCollector = new AnnualSummaryCollector(collector);
                result = flow.c(annualSummaryCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 8:
                // Cases 7 and 8 both use annual-summary types, but AnnualSummaryCollector and
                // AnnualSummaryFlow are different classes, so keep each number paired with the
                // right one.
                AnnualSummaryFlow annualSummaryFlow = new AnnualSummaryFlow(collector);
                result = flow.c(annualSummaryFlow, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 9:
                MonthBarFlow monthBarFlow = new MonthBarFlow(collector);
                result = flow.c(monthBarFlow, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 10:
                SummaryFormatCollector summaryFormatCollector = new SummaryFormatCollector(collector);
                result = flow.c(summaryFormatCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            // Catch-all branch: an unknown variant raises no error and is silently routed to
            // SurplusItemCollector.
            default:
                SurplusItemCollector surplusItemCollector = new SurplusItemCollector(collector);
                result = flow.c(surplusItemCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
        }
    }

    /**
     * Argument order is flow first, then variant, the reverse of the field declaration order.
     */
    public RoutedFlowMapper(kotlinx.coroutines.flow.internal.i_2 flow, int i) {
        this.variant = i;
        this.source = flow;
    }
}
