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

import kotlinx.coroutines.flow.g;
import kotlinx.coroutines.flow.h_2;

public final class FilteredFlow implements g {
    public final int variant;
    public final boolean enabled;
    public final g source;
    /**
     * The same Map instance, not a copy, goes to every collector this flow creates.
     */
    public final Map totals;
    public final BillsListViewModel viewModel;

    /**
     * Argument order differs from the field order: source, view model, map, flag, then variant.
     */
    public FilteredFlow(g gVar, BillsListViewModel billsListViewModel, Map map, boolean z, int i) {
        this.variant = i;
        this.source = gVar;
        this.viewModel = billsListViewModel;
        this.totals = map;
        this.enabled = z;
    }

    @Override
    public final Object c(h_2 collector, Continuation continuation) {
        switch (this.variant) {
            case 0:
                boolean z = this.enabled;
                Object obj = kotlin.q_2.a;
                BillsRowsMapper billsRowsMapper = new BillsRowsMapper(collector, this.viewModel, this.totals, z);
                Object result = this.source.c(billsRowsMapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            default:
                boolean z2 = this.enabled;
                Object obj2 = kotlin.q_2.a;
                BillsRowMapCollector billsRowMapCollector = new BillsRowMapCollector(collector, this.viewModel, this.totals, z2);
                Object result2 = this.source.c(billsRowMapCollector, continuation);
                return result2 == CoroutineSingletons.COROUTINE_SUSPENDED ? result2 : obj2;
        }
    }
}
