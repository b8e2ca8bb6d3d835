/*
 * View binding of layout sheet_invite_manage: inflate, bind with a lookup of each bound view,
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
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.R;

public final class SheetInviteManageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnNewInvite;

    @NonNull
    public final RecyclerView recyclerInvites;

    @NonNull
    public final TextView tvInviteHeader;

    public SheetInviteManageBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnNewInvite,
            @NonNull RecyclerView recyclerInvites, @NonNull TextView tvInviteHeader) {
        this.rootView = rootView;
        this.btnNewInvite = btnNewInvite;
        this.recyclerInvites = recyclerInvites;
        this.tvInviteHeader = tvInviteHeader;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SheetInviteManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SheetInviteManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sheet_invite_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SheetInviteManageBinding bind(@NonNull View rootView) {
        ImageView btnNewInvite = RequiredViews.find(rootView, R.id.btn_new_invite);
        RecyclerView recyclerInvites = RequiredViews.find(rootView, R.id.recycler_invites);
        TextView tvInviteHeader = RequiredViews.find(rootView, R.id.tv_invite_header);
        return new SheetInviteManageBinding((LinearLayout) rootView, btnNewInvite, recyclerInvites,
                tvInviteHeader);
    }
}
