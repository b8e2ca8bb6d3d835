/*
 * View binding of layout item_trend_category: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtenor.xiaogou.R;

public final class ItemTrendCategoryBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final LinearLayout legendLayout;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView percentText;

    @NonNull
    public final View barView;

    public ItemTrendCategoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
            @NonNull LinearLayout legendLayout, @NonNull TextView amountText,
            @NonNull TextView labelText, @NonNull TextView percentText, @NonNull View barView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.legendLayout = legendLayout;
        this.amountText = amountText;
        this.labelText = labelText;
        this.percentText = percentText;
        this.barView = barView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTrendCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTrendCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_trend_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTrendCategoryBinding bind(@NonNull View rootView) {
        ImageView iconView = RequiredViews.find(rootView, R.id.iv_category_trend);
        LinearLayout legendLayout = RequiredViews.find(rootView, R.id.layout_legend);
        TextView amountText = RequiredViews.find(rootView, R.id.tv_trend_amount);
        TextView labelText = RequiredViews.find(rootView, R.id.tv_trend_label);
        TextView percentText = RequiredViews.find(rootView, R.id.tv_trend_percent);
        View barView = RequiredViews.find(rootView, R.id.view_trend_bar);
        return new ItemTrendCategoryBinding((LinearLayout) rootView, iconView, legendLayout,
                amountText, labelText, percentText, barView);
    }
}
