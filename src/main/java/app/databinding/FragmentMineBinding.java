/*
 * View binding of layout fragment_mine: inflate, bind with a lookup of each bound view,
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
import androidx.core.widget.NestedScrollView;

import com.galtenor.xiaogou.R;
import com.google.android.material.card.MaterialCardView;

public final class FragmentMineBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvInviteBadge;

    @NonNull
    public final ImageView ivCheckUpdate;

    @NonNull
    public final MaterialCardView cardBudget;

    @NonNull
    public final LinearLayout layoutLedger;

    @NonNull
    public final TextView tvLedgerValue;

    @NonNull
    public final LinearLayout layoutRecurring;

    @NonNull
    public final TextView tvRecurringValue;

    @NonNull
    public final LinearLayout layoutSavings;

    @NonNull
    public final TextView tvWishValue;

    @NonNull
    public final LinearLayout layoutCategoryManage;

    @NonNull
    public final TextView tvCategoryValue;

    @NonNull
    public final LinearLayout layoutStats;

    @NonNull
    public final TextView tvYearValue;

    @NonNull
    public final LinearLayout layoutCloudSync;

    @NonNull
    public final TextView tvEnabledValue;

    @NonNull
    public final LinearLayout layoutDataExport;

    @NonNull
    public final LinearLayout layoutTheme;

    @NonNull
    public final LinearLayout layoutMemberCenter;

    @NonNull
    public final TextView tvAppName;

    @NonNull
    public final TextView tvVersion;

    public FragmentMineBinding(@NonNull NestedScrollView rootView, @NonNull TextView tvNickname,
            @NonNull TextView tvInviteBadge, @NonNull ImageView ivCheckUpdate,
            @NonNull MaterialCardView cardBudget, @NonNull LinearLayout layoutLedger,
            @NonNull TextView tvLedgerValue, @NonNull LinearLayout layoutRecurring,
            @NonNull TextView tvRecurringValue, @NonNull LinearLayout layoutSavings,
            @NonNull TextView tvWishValue, @NonNull LinearLayout layoutCategoryManage,
            @NonNull TextView tvCategoryValue, @NonNull LinearLayout layoutStats,
            @NonNull TextView tvYearValue, @NonNull LinearLayout layoutCloudSync,
            @NonNull TextView tvEnabledValue, @NonNull LinearLayout layoutDataExport,
            @NonNull LinearLayout layoutTheme, @NonNull LinearLayout layoutMemberCenter,
            @NonNull TextView tvAppName, @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.tvNickname = tvNickname;
        this.tvInviteBadge = tvInviteBadge;
        this.ivCheckUpdate = ivCheckUpdate;
        this.cardBudget = cardBudget;
        this.layoutLedger = layoutLedger;
        this.tvLedgerValue = tvLedgerValue;
        this.layoutRecurring = layoutRecurring;
        this.tvRecurringValue = tvRecurringValue;
        this.layoutSavings = layoutSavings;
        this.tvWishValue = tvWishValue;
        this.layoutCategoryManage = layoutCategoryManage;
        this.tvCategoryValue = tvCategoryValue;
        this.layoutStats = layoutStats;
        this.tvYearValue = tvYearValue;
        this.layoutCloudSync = layoutCloudSync;
        this.tvEnabledValue = tvEnabledValue;
        this.layoutDataExport = layoutDataExport;
        this.layoutTheme = layoutTheme;
        this.layoutMemberCenter = layoutMemberCenter;
        this.tvAppName = tvAppName;
        this.tvVersion = tvVersion;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        TextView tvNickname = RequiredViews.find(rootView, R.id.tv_nickname);
        TextView tvInviteBadge = RequiredViews.find(rootView, R.id.tv_invite_badge);
        ImageView ivCheckUpdate = RequiredViews.find(rootView, R.id.iv_check_update);
        MaterialCardView cardBudget = RequiredViews.find(rootView, R.id.card_budget);
        LinearLayout layoutLedger = RequiredViews.find(rootView, R.id.layout_ledger);
        TextView tvLedgerValue = RequiredViews.find(rootView, R.id.tv_ledger_value);
        LinearLayout layoutRecurring = RequiredViews.find(rootView, R.id.layout_recurring);
        TextView tvRecurringValue = RequiredViews.find(rootView, R.id.tv_recurring_value);
        LinearLayout layoutSavings = RequiredViews.find(rootView, R.id.layout_savings);
        TextView tvWishValue = RequiredViews.find(rootView, R.id.tv_wish_value);
        LinearLayout layoutCategoryManage = RequiredViews.find(rootView, R.id.layout_category_manage);
        TextView tvCategoryValue = RequiredViews.find(rootView, R.id.tv_category_value);
        LinearLayout layoutStats = RequiredViews.find(rootView, R.id.layout_stats);
        TextView tvYearValue = RequiredViews.find(rootView, R.id.tv_year_value);
        LinearLayout layoutCloudSync = RequiredViews.find(rootView, R.id.layout_cloud_sync);
        TextView tvEnabledValue = RequiredViews.find(rootView, R.id.tv_enabled_value);
        LinearLayout layoutDataExport = RequiredViews.find(rootView, R.id.layout_data_export);
        LinearLayout layoutTheme = RequiredViews.find(rootView, R.id.layout_theme);
        LinearLayout layoutMemberCenter = RequiredViews.find(rootView, R.id.layout_member_center);
        TextView tvAppName = RequiredViews.find(rootView, R.id.tv_app_name);
        TextView tvVersion = RequiredViews.find(rootView, R.id.tv_version);
        return new FragmentMineBinding((NestedScrollView) rootView, tvNickname, tvInviteBadge,
                ivCheckUpdate, cardBudget, layoutLedger, tvLedgerValue, layoutRecurring,
                tvRecurringValue, layoutSavings, tvWishValue, layoutCategoryManage, tvCategoryValue,
                layoutStats, tvYearValue, layoutCloudSync, tvEnabledValue, layoutDataExport,
                layoutTheme, layoutMemberCenter, tvAppName, tvVersion);
    }
}
