/*
 * View binding of layout settlement_history: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.R;

public final class SettlementHistoryBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final RecyclerView list;

    public SettlementHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
            @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.list = list;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettlementHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettlementHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settlement_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettlementHistoryBinding bind(@NonNull View rootView) {
        ImageView backButton = RequiredViews.find(rootView, R.id.back_button);
        RecyclerView list = RequiredViews.find(rootView, R.id.list);
        return new SettlementHistoryBinding((LinearLayout) rootView, backButton, list);
    }
}
