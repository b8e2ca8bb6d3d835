/*
 * Views of activity_search, in the order SearchActivity passes them; fields keep the short names
 * its callers read (a back, b search, c history chips, d query, e history section, f/g/h type tabs,
 * i empty state, j clear history, k results).
 */
package app.databinding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.ui.widget.EmptyStateView;
import com.google.android.material.chip.ChipGroup;

public final class ActivitySearchBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView a;
    @NonNull
    public final ImageView b;
    @NonNull
    public final ChipGroup c;
    @NonNull
    public final EditText d;
    @NonNull
    public final LinearLayout e;
    @NonNull
    public final TextView f;
    @NonNull
    public final TextView g;
    @NonNull
    public final TextView h;
    @NonNull
    public final EmptyStateView i;
    @NonNull
    public final TextView j;
    @NonNull
    public final RecyclerView k;

    public ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView a, @NonNull ImageView b,
            @NonNull ChipGroup c, @NonNull EditText d, @NonNull LinearLayout e, @NonNull RecyclerView k,
            @NonNull TextView f, @NonNull TextView g, @NonNull TextView h, @NonNull EmptyStateView i,
            @NonNull TextView j) {
        this.rootView = rootView;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
