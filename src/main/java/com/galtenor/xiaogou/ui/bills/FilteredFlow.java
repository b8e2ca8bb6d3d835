/*
 * Collects the source flow through a row-mapping collector built from the view model, a totals map
 * and the enabled flag: variant 0 uses BillsRowsMapper, and any other value uses
 * BillsRowMapCollector. A fresh collector is built on every call to c, and the result follows the
 * suspension-marker rule.
 */
package com.galtenor.xiaogou.ui.bills;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FilteredFlow implements Flow {
    public final int variant;
    public final boolean enabled;
    public final Flow source;
    /**
     * The same Map instance, not a copy, goes to every collector this flow creates.
     */
    public final Map totals;
    public final BillsListViewModel viewModel;

    /**
     * Argument order differs from the field order: source, view model, map, flag, then variant.
     */
    public FilteredFlow(Flow gVar, BillsListViewModel billsListViewModel, Map map, boolean z, int i) {
        this.variant = i;
        this.source = gVar;
        this.viewModel = billsListViewModel;
        this.totals = map;
        this.enabled = z;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (this.variant) {
            case 0:
                boolean z = this.enabled;
                Object obj = kotlin.Unit.INSTANCE;
                BillsRowsMapper billsRowsMapper = new BillsRowsMapper(collector, this.viewModel, this.totals, z);
                Object result = this.source.collect(billsRowsMapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            default:
                boolean z2 = this.enabled;
                Object obj2 = kotlin.Unit.INSTANCE;
                BillsRowMapCollector billsRowMapCollector = new BillsRowMapCollector(collector, this.viewModel, this.totals, z2);
                Object result2 = this.source.collect(billsRowMapCollector, continuation);
                return result2 == CoroutineSingletons.COROUTINE_SUSPENDED ? result2 : obj2;
        }
    }
}
