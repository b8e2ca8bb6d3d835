/*
 * Wraps a RoutedFlowMapper so that each collection runs through a calculator bound to the view
 * model: ExpenseBudgetCalculator for kind 0, and IncomeBudgetCalculator for any other kind. A new
 * wrapper is built on every collect call, so no wrapper state carries over from one collector to
 * the next.
 */
package com.galtenor.xiaogou.ui.budget;

import com.galtenor.xiaogou.ui.bills.RoutedFlowMapper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class BudgetDetailFlow implements Flow {

    public final RoutedFlowMapper source;
    public final BudgetDetailViewModel model;
    /**
     * Any value other than 0, including negatives, selects the income calculator.
     */
    public final int kind;

    public BudgetDetailFlow(RoutedFlowMapper sourceFlow, BudgetDetailViewModel viewModel, int forCode) {
        this.kind = forCode;
        this.source = sourceFlow;
        this.model = viewModel;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (kind) {
            case 0: {
                ExpenseBudgetCalculator wrapper = new ExpenseBudgetCalculator(collector, model);
                Object result = source.collect(wrapper, continuation);
                // The suspension marker is returned unchanged; any other completion value becomes
                // Unit.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            default: {
                IncomeBudgetCalculator wrapper = new IncomeBudgetCalculator(collector, model);
                Object result = source.collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
        }
    }
}
