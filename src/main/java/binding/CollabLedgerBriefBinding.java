/*
 * Holds one row's root LinearLayout with a container view, an icon and a label. Two rows use it:
 * the category cell (icon container, icon, name) and the note-history row (action image, mark
 * image, note), so the container is kept as a plain View.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class CollabLedgerBriefBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View container;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    public CollabLedgerBriefBinding(@NonNull LinearLayout rootView, @NonNull View container,
            @NonNull ImageView icon, @NonNull TextView label) {
        this.rootView = rootView;
        this.container = container;
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
