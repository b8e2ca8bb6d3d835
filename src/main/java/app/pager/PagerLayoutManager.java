/*
 * Layout manager for a ViewPager2 that extends a linear layout and asks the pager for its
 * settings. The extra layout space comes from the pager's page size and offscreen page limit. The
 * accessibility hooks check the pager's t helper before or after running the base logic. Each
 * item's collection info carries its position as a row or a column, depending on the pager's
 * orientation. Requests to bring a child rectangle on screen are always declined.
 */
package app.pager;

import accessibility.CollectionItemInfo;
import accessibility.NodeInfo;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import recycler.DateFormats;
import recycler.RecyclerState;
import recycler.SpecialCollector7;

public final class PagerLayoutManager
        extends LinearLayoutManager {
    public final ViewPager2 viewPager;

    public PagerLayoutManager(ViewPager2 viewPager2) {
        super(1);
        this.viewPager = viewPager2;
    }

    @Override
    public final void G0(RecyclerState state, int[] sizes) {
        ViewPager2 viewPager2 = this.viewPager;
        int offscreenPageLimit = viewPager2.getOffscreenPageLimit();
        if (offscreenPageLimit == -1) {
            super.G0(state, sizes);
            return;
        }
        // With an offscreen limit of -1 the base sizes are kept. Otherwise both entries get the
        // same value, for example a page size of 1000 and a limit of 2 give 2000 in each.
        int pageSize = viewPager2.getPageSize() * offscreenPageLimit;
        sizes[0] = pageSize;
        sizes[1] = pageSize;
    }

    @Override
    public final void X(SpecialCollector7 collector, RecyclerState state, NodeInfo info) {
        super.X(collector, state, info);
        // getClass() throws if t is null, so this fails after the base node info is filled in.
        this.viewPager.t.getClass();
    }

    @Override
    public final boolean k0(SpecialCollector7 collector, RecyclerState state, int action, Bundle bundle) {
        // Here the null check on t runs before the base action is performed, so an action never
        // runs without it.
        this.viewPager.t.getClass();
        return super.k0(collector, state, action, bundle);
    }

    @Override
    public final void Z(SpecialCollector7 collector, RecyclerState state, View v, NodeInfo info) {
        ViewPager2 v2 = ((ViewPager2) this.viewPager.t.target);
        // the item's position goes into the row for vertical pagers and into the column for horizontal ones
        int rowIndex = 0;
        if (v2.getOrientation() == 1) {
            v2.g.getClass();
            rowIndex = DateFormats.getPosition(v);
        }
        int columnIndex = 0;
        if (v2.getOrientation() == 0) {
            v2.g.getClass();
            columnIndex = DateFormats.getPosition(v);
        }
        // Each item spans one row and one column. For example, a horizontal pager item at position
        // 3 gets row 0 and column 3.
        info.setCollectionItemInfo(CollectionItemInfo.obtain(rowIndex, 1, columnIndex, 1, false));
    }

    @Override
    public final boolean q0(RecyclerView recyclerView, View view, Rect rect, boolean instant, boolean focusedVisible) {
        // Always false, so the base behaviour for this request never runs.
        return false;
    }
}
