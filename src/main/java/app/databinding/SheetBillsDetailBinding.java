/*
 * View binding of layout sheet_bills_detail: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.R;

public final class SheetBillsDetailBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final TextView titleView;

    public SheetBillsDetailBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView listView,
            @NonNull TextView emptyView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.listView = listView;
        this.emptyView = emptyView;
        this.titleView = titleView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SheetBillsDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SheetBillsDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sheet_bills_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SheetBillsDetailBinding bind(@NonNull View rootView) {
        RecyclerView listView = RequiredViews.find(rootView, R.id.rv_day_bills);
        TextView emptyView = RequiredViews.find(rootView, R.id.tv_empty_hint);
        TextView titleView = RequiredViews.find(rootView, R.id.tv_sheet_title);
        return new SheetBillsDetailBinding((LinearLayout) rootView, listView, emptyView, titleView);
    }
}
