/*
 * Long-click listener that runs the stored ThunkSupplier and always returns true, so Android
 * treats the long click as consumed.
 */
package com.galtenor.xiaogou.ui.statistics;

import android.view.View;

import functions.ThunkSupplier;

public final class LongClickInvoker implements View.OnLongClickListener {
    public final ThunkSupplier action;

    public LongClickInvoker(ThunkSupplier thunkSupplier) {
        this.action = thunkSupplier;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.action.invoke();
        return true;
    }
}
