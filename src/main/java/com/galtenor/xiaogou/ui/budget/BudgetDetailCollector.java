/*
 * Receives emissions on behalf of a BudgetDetailViewModel and, depending on kind, either stores
 * the value on the model or starts an account refresh.
 */
package com.galtenor.xiaogou.ui.budget;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;

public final class BudgetDetailCollector implements FlowCollector {

    public final BudgetDetailViewModel model;
    public final int kind;

    public BudgetDetailCollector(BudgetDetailViewModel viewModel, int forCode) {
        this.kind = forCode;
        this.model = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (kind) {
            case 0: {
                // Accepts any Number, so an Integer or Long emission is widened to double before
                // it is stored.
                model.monthlyBudgetValue = ((Number) obj).doubleValue();
                return Unit.INSTANCE;
            }
            case 1: {
                String accountId = (String) obj;
                Object result = Unit.INSTANCE;
                // A null account id is ignored, and the call completes at once with Unit.
                if (accountId != null) {
                    Object refreshResult = model.collabRepository.refreshLedgerDetail(accountId, continuation);
                    // Only the suspension marker is passed up; a refresh that finishes without
                    // suspending has its result dropped in favour of Unit.
                    if (refreshResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        result = refreshResult;
                    }
                }
                return result;
            }
            default: {
                // Replaces the model's list reference with the emitted one as is, without copying
                // it.
                model.cachedBills = (List) obj;
                return Unit.INSTANCE;
            }
        }
    }
}
