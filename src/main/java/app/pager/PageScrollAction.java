/*
 * Accessibility command that pages a ViewPager2 forward or back by one item, with an animated
 * move.
 */
package app.pager;

import app.listeners.CollabLedgerDao;

import accessibility.ViewCommand;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PageScrollAction
        implements ViewCommand {
    // 0 moves to the next page, any other value to the previous one
    public final int direction;

    public final CollabLedgerDao holder;

    public PageScrollAction(CollabLedgerDao collabLedgerDao, int direction) {
        this.direction = direction;
        this.holder = collabLedgerDao;
    }

    @Override
    public final boolean perform(View view) {
        switch (this.direction) {
            case 0:
                // The target index comes from the view passed in, but the move is made on the
                // pager held in holder.target.
                int next = ((ViewPager2) view).getCurrentItem() + 1;
                ViewPager2 viewPager2 = (ViewPager2) this.holder.target;
                // The pager moves only while its r flag is set, yet perform returns true in both
                // branches even when nothing moved.
                if (viewPager2.r) {
                    viewPager2.c(next, true);
                }
                return true;
            default:
                int previous = ((ViewPager2) view).getCurrentItem() - 1;
                ViewPager2 pager = (ViewPager2) this.holder.target;
                if (pager.r) {
                    pager.c(previous, true);
                }
                return true;
        }
    }
}
