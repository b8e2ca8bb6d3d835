/*
 * View binding of layout sheet_sub_category: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtenor.xiaogou.R;
import com.google.android.material.chip.ChipGroup;

public final class AddTransactionBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView addButton;

    @NonNull
    public final ChipGroup customChipGroup;

    @NonNull
    public final ChipGroup presetChipGroup;

    @NonNull
    public final ChipGroup recentChipGroup;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final ImageView parentIcon;

    @NonNull
    public final LinearLayout sectionLayout;

    @NonNull
    public final LinearLayout recentSection;

    @NonNull
    public final TextView saveButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView clearButton;

    @NonNull
    public final TextView closeButton;

    @NonNull
    public final TextView customEmptyText;

    @NonNull
    public final TextView presetEmptyText;

    @NonNull
    public final TextView doneButton;

    public AddTransactionBinding(@NonNull LinearLayout rootView, @NonNull TextView addButton,
            @NonNull ChipGroup customChipGroup, @NonNull ChipGroup presetChipGroup,
            @NonNull ChipGroup recentChipGroup, @NonNull EditText nameInput,
            @NonNull ImageView parentIcon, @NonNull LinearLayout sectionLayout,
            @NonNull LinearLayout recentSection, @NonNull TextView saveButton,
            @NonNull TextView titleText, @NonNull TextView clearButton,
            @NonNull TextView closeButton, @NonNull TextView customEmptyText,
            @NonNull TextView presetEmptyText, @NonNull TextView doneButton) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.customChipGroup = customChipGroup;
        this.presetChipGroup = presetChipGroup;
        this.recentChipGroup = recentChipGroup;
        this.nameInput = nameInput;
        this.parentIcon = parentIcon;
        this.sectionLayout = sectionLayout;
        this.recentSection = recentSection;
        this.saveButton = saveButton;
        this.titleText = titleText;
        this.clearButton = clearButton;
        this.closeButton = closeButton;
        this.customEmptyText = customEmptyText;
        this.presetEmptyText = presetEmptyText;
        this.doneButton = doneButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddTransactionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddTransactionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sheet_sub_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddTransactionBinding bind(@NonNull View rootView) {
        TextView addButton = RequiredViews.find(rootView, R.id.btn_sub_add);
        ChipGroup customChipGroup = RequiredViews.find(rootView, R.id.chip_group_custom);
        ChipGroup presetChipGroup = RequiredViews.find(rootView, R.id.chip_group_preset);
        ChipGroup recentChipGroup = RequiredViews.find(rootView, R.id.chip_group_recent);
        EditText nameInput = RequiredViews.find(rootView, R.id.et_sub_name);
        ImageView parentIcon = RequiredViews.find(rootView, R.id.iv_parent_icon);
        LinearLayout sectionLayout = RequiredViews.find(rootView, R.id.layout_sub_section);
        LinearLayout recentSection = RequiredViews.find(rootView, R.id.layout_recent_section);
        TextView saveButton = RequiredViews.find(rootView, R.id.tv_sub_save);
        TextView titleText = RequiredViews.find(rootView, R.id.tv_sub_title);
        TextView clearButton = RequiredViews.find(rootView, R.id.tv_sub_clear);
        TextView closeButton = RequiredViews.find(rootView, R.id.tv_sub_close);
        TextView customEmptyText = RequiredViews.find(rootView, R.id.tv_custom_empty);
        TextView presetEmptyText = RequiredViews.find(rootView, R.id.tv_preset_empty);
        TextView doneButton = RequiredViews.find(rootView, R.id.tv_sub_done);
        return new AddTransactionBinding((LinearLayout) rootView, addButton, customChipGroup,
                presetChipGroup, recentChipGroup, nameInput, parentIcon, sectionLayout,
                recentSection, saveButton, titleText, clearButton, closeButton, customEmptyText,
                presetEmptyText, doneButton);
    }
}
