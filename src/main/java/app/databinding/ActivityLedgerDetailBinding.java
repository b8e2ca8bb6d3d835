/*
 * View binding of layout activity_ledger_detail: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityLedgerDetailBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final ViewNetworkBannerBinding includeLayout;

    @NonNull
    public final View coverView;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialButton btnB;

    @NonNull
    public final MaterialButton btnC;

    @NonNull
    public final MaterialButton btnD;

    @NonNull
    public final MaterialButton btnE;

    @NonNull
    public final MaterialButton btnF;

    @NonNull
    public final MaterialButton btnG;

    @NonNull
    public final MaterialButton btnH;

    @NonNull
    public final MaterialButton btnI;

    @NonNull
    public final MaterialButton btnJ;

    @NonNull
    public final MaterialButton btnK;

    @NonNull
    public final MaterialButton btnRank, btnInvites, btnSettle, btnLog;

    public ActivityLedgerDetailBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialToolbar toolbar, @NonNull ViewNetworkBannerBinding includeLayout,
            @NonNull View coverView, @NonNull TextView nameView, @NonNull EditText searchInput,
            @NonNull RecyclerView recyclerView, @NonNull MaterialButton btnB,
            @NonNull MaterialButton btnC, @NonNull MaterialButton btnD,
            @NonNull MaterialButton btnE, @NonNull MaterialButton btnF,
            @NonNull MaterialButton btnG, @NonNull MaterialButton btnH,
            @NonNull MaterialButton btnI, @NonNull MaterialButton btnJ,
            @NonNull MaterialButton btnK, @NonNull MaterialButton btnRank,
            @NonNull MaterialButton btnInvites, @NonNull MaterialButton btnSettle,
            @NonNull MaterialButton btnLog) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.includeLayout = includeLayout;
        this.coverView = coverView;
        this.nameView = nameView;
        this.searchInput = searchInput;
        this.recyclerView = recyclerView;
        this.btnB = btnB;
        this.btnC = btnC;
        this.btnD = btnD;
        this.btnE = btnE;
        this.btnF = btnF;
        this.btnG = btnG;
        this.btnH = btnH;
        this.btnI = btnI;
        this.btnJ = btnJ;
        this.btnK = btnK;
        this.btnRank = btnRank;
        this.btnInvites = btnInvites;
        this.btnSettle = btnSettle;
        this.btnLog = btnLog;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLedgerDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLedgerDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ledger_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLedgerDetailBinding bind(@NonNull View rootView) {
        MaterialToolbar toolbar = RequiredViews.find(rootView, R.id.toolbar);
        ViewNetworkBannerBinding includeLayout = ViewNetworkBannerBinding.bind(RequiredViews.find(rootView, R.id.include_layout));
        View coverView = RequiredViews.find(rootView, R.id.cover_view);
        TextView nameView = RequiredViews.find(rootView, R.id.name_view);
        EditText searchInput = RequiredViews.find(rootView, R.id.search_input);
        RecyclerView recyclerView = RequiredViews.find(rootView, R.id.recycler_view);
        MaterialButton btnB = RequiredViews.find(rootView, R.id.btn_b);
        MaterialButton btnC = RequiredViews.find(rootView, R.id.btn_c);
        MaterialButton btnD = RequiredViews.find(rootView, R.id.btn_d);
        MaterialButton btnE = RequiredViews.find(rootView, R.id.btn_e);
        MaterialButton btnF = RequiredViews.find(rootView, R.id.btn_f);
        MaterialButton btnG = RequiredViews.find(rootView, R.id.btn_g);
        MaterialButton btnH = RequiredViews.find(rootView, R.id.btn_h);
        MaterialButton btnI = RequiredViews.find(rootView, R.id.btn_i);
        MaterialButton btnJ = RequiredViews.find(rootView, R.id.btn_j);
        MaterialButton btnK = RequiredViews.find(rootView, R.id.btn_k);
        return new ActivityLedgerDetailBinding((LinearLayout) rootView, toolbar, includeLayout,
                coverView, nameView, searchInput, recyclerView, btnB, btnC, btnD, btnE, btnF, btnG,
                btnH, btnI, btnJ, btnK, RequiredViews.find(rootView, R.id.btn_rank),
                RequiredViews.find(rootView, R.id.btn_invites), RequiredViews.find(rootView, R.id.btn_settle),
                RequiredViews.find(rootView, R.id.btn_log));
    }
}
