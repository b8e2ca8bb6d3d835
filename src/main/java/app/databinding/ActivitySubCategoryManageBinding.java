/*
 * View binding of layout activity_sub_category_manage: inflate, bind with a lookup of each bound view,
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

public final class ActivitySubCategoryManageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnAdd;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView btnTypeExpense;

    @NonNull
    public final TextView btnTypeIncome;

    @NonNull
    public final LinearLayout chipGroupParent;

    @NonNull
    public final RecyclerView rvCategories;

    @NonNull
    public final TextView tvEmpty;

    public ActivitySubCategoryManageBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView btnAdd, @NonNull ImageView btnBack, @NonNull TextView btnTypeExpense,
            @NonNull TextView btnTypeIncome, @NonNull LinearLayout chipGroupParent,
            @NonNull RecyclerView rvCategories, @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnBack = btnBack;
        this.btnTypeExpense = btnTypeExpense;
        this.btnTypeIncome = btnTypeIncome;
        this.chipGroupParent = chipGroupParent;
        this.rvCategories = rvCategories;
        this.tvEmpty = tvEmpty;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySubCategoryManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySubCategoryManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sub_category_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySubCategoryManageBinding bind(@NonNull View rootView) {
        ImageView btnAdd = RequiredViews.find(rootView, R.id.btn_add);
        ImageView btnBack = RequiredViews.find(rootView, R.id.btn_back);
        TextView btnTypeExpense = RequiredViews.find(rootView, R.id.btn_type_expense);
        TextView btnTypeIncome = RequiredViews.find(rootView, R.id.btn_type_income);
        LinearLayout chipGroupParent = RequiredViews.find(rootView, R.id.chip_group_parent);
        RecyclerView rvCategories = RequiredViews.find(rootView, R.id.rv_categories);
        TextView tvEmpty = RequiredViews.find(rootView, R.id.tv_empty);
        return new ActivitySubCategoryManageBinding((LinearLayout) rootView, btnAdd, btnBack,
                btnTypeExpense, btnTypeIncome, chipGroupParent, rvCategories, tvEmpty);
    }
}
