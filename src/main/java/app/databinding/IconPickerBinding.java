/*
 * View binding of layout icon_picker (the category editor): inflate, bind with a lookup of each
 * bound view, getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.R;

public final class IconPickerBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView previewIcon;

    @NonNull
    public final EditText nameField;

    @NonNull
    public final LinearLayout groupTabs;

    @NonNull
    public final RecyclerView iconList;

    @NonNull
    public final RecyclerView colorList;

    private IconPickerBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        previewIcon = RequiredViews.find(rootView, R.id.preview_icon);
        nameField = RequiredViews.find(rootView, R.id.name_field);
        groupTabs = RequiredViews.find(rootView, R.id.group_tabs);
        iconList = RequiredViews.find(rootView, R.id.icon_list);
        colorList = RequiredViews.find(rootView, R.id.color_list);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.icon_picker, null, false));
    }

    @NonNull
    public static IconPickerBinding bind(@NonNull View rootView) {
        return new IconPickerBinding((LinearLayout) rootView);
    }
}
