/*
 * Snap helper bound to a ViewPager2 that leaves the choice of snap target to the base helper.
 */
package app.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import recycler.BaseSnapHelper;
import recycler.DateFormats;

public final class PageSnapHelper extends BaseSnapHelper {

    public final ViewPager2 viewPager;

    public PageSnapHelper(ViewPager2 viewPager2) {
        super();
        this.viewPager = viewPager2;
    }

    @Override
    public final View findTargetView(DateFormats layout) {
        // the value read here is not used
        Object ignored = this.viewPager.n.b;
        return super.findTargetView(layout);
    }
}
