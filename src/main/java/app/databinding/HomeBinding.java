/*
 * View binding of layout home: inflate, bind with a lookup of each bound view,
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
import com.google.android.material.button.MaterialButton;

public final class HomeBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView ledgerName;

    @NonNull
    public final MaterialButton inviteButton;

    public HomeBinding(@NonNull LinearLayout rootView, @NonNull TextView ledgerName,
            @NonNull MaterialButton inviteButton) {
        this.rootView = rootView;
        this.ledgerName = ledgerName;
        this.inviteButton = inviteButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View rootView) {
        TextView ledgerName = RequiredViews.find(rootView, R.id.ledger_name);
        MaterialButton inviteButton = RequiredViews.find(rootView, R.id.invite_button);
        return new HomeBinding((LinearLayout) rootView, ledgerName, inviteButton);
    }
}
