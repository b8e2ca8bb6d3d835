/*
 * View binding of layout panel_recent_items: inflate, bind with a lookup of each bound view,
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

import com.galtenor.xiaogou.R;

public final class PanelRecentItemsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView recentTitle;

    @NonNull
    public final TextView expandToggle;

    public PanelRecentItemsBinding(@NonNull LinearLayout rootView, @NonNull TextView recentTitle,
            @NonNull TextView expandToggle) {
        this.rootView = rootView;
        this.recentTitle = recentTitle;
        this.expandToggle = expandToggle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelRecentItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanelRecentItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.panel_recent_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelRecentItemsBinding bind(@NonNull View rootView) {
        TextView recentTitle = RequiredViews.find(rootView, R.id.recent_title);
        TextView expandToggle = RequiredViews.find(rootView, R.id.expand_toggle);
        return new PanelRecentItemsBinding((LinearLayout) rootView, recentTitle, expandToggle);
    }
}
