/*
 * View binding of layout activity_member_rank: inflate, bind with a lookup of each bound view,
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

public final class ActivityMemberRankBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView prevMonth;

    @NonNull
    public final TextView monthText;

    @NonNull
    public final ImageView nextMonth;

    @NonNull
    public final TextView totalText;

    @NonNull
    public final RecyclerView rankList;

    @NonNull
    public final TextView emptyText;

    public ActivityMemberRankBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
            @NonNull ImageView prevMonth, @NonNull TextView monthText, @NonNull ImageView nextMonth,
            @NonNull TextView totalText, @NonNull RecyclerView rankList,
            @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.prevMonth = prevMonth;
        this.monthText = monthText;
        this.nextMonth = nextMonth;
        this.totalText = totalText;
        this.rankList = rankList;
        this.emptyText = emptyText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMemberRankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMemberRankBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_member_rank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMemberRankBinding bind(@NonNull View rootView) {
        ImageView backButton = RequiredViews.find(rootView, R.id.back_button);
        ImageView prevMonth = RequiredViews.find(rootView, R.id.prev_month);
        TextView monthText = RequiredViews.find(rootView, R.id.month_text);
        ImageView nextMonth = RequiredViews.find(rootView, R.id.next_month);
        TextView totalText = RequiredViews.find(rootView, R.id.total_text);
        RecyclerView rankList = RequiredViews.find(rootView, R.id.rank_list);
        TextView emptyText = RequiredViews.find(rootView, R.id.empty_text);
        return new ActivityMemberRankBinding((LinearLayout) rootView, backButton, prevMonth,
                monthText, nextMonth, totalText, rankList, emptyText);
    }
}
