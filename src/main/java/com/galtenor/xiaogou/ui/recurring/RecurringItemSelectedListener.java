/*
 * Selection listener shared by three kinds of owner, told apart by kind, with target cast to the
 * matching type on every call. Kind 0 reads the frequency string at the selected position from a
 * RecurringRuleDialogFragment and passes it to updateVisibility. Kind 1 unhides list selection in
 * a DropdownPopup. Any other kind passes the position to a SearchView's q.
 */
package com.galtenor.xiaogou.ui.recurring;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import widget.DropdownPopup;
import widget.SettlementAdapter;

public final class RecurringItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public RecurringItemSelectedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> parent, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                ((RecurringRuleDialogFragment) this.target).updateVisibility((String) ((RecurringRuleDialogFragment) this.target).frequencies.get(i));
                return;
            case 1:
                // Position -1, AdapterView.INVALID_POSITION, is ignored. A null listView also
                // makes this a no-op.
                if (i != -1) {
                    SettlementAdapter settlementAdapter = ((DropdownPopup) this.target).listView;
                    if (settlementAdapter == null) {
                        return;
                    }
                    settlementAdapter.setListSelectionHidden(false);
                    return;
                }
                return;
            default:
                ((SearchView) this.target).q(i);
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
        // The switch has no cases, so clearing the selection does nothing for any kind.
        switch (this.kind) {
        }
    }
}
