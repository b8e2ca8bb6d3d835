/*
 * Holds one row's root LinearLayout with an icon and three text views, through two constructors
 * that take the same five views in different orders.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ListItemBinding {
    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView extraText;

    /**
     * Requires icon, titleText and valueText; only extraText may be null.
     */
    public ListItemBinding(@NonNull LinearLayout layout, @NonNull ImageView icon,
            @NonNull TextView titleText, @NonNull TextView valueText, @Nullable TextView extraText) {
        this.layout = layout;
        this.icon = icon;
        this.titleText = titleText;
        this.valueText = valueText;
        this.extraText = extraText;
    }

    /**
     * Told apart from the other overload by the type of its second argument (TextView here,
     * ImageView there), so passing a bare null in that position is ambiguous and does not compile.
     * Here icon and valueText may also be null.
     */
    public ListItemBinding(@NonNull LinearLayout layout, @NonNull TextView titleText,
            @Nullable ImageView icon, @Nullable TextView valueText,
            @Nullable TextView extraText) {
        this.layout = layout;
        this.titleText = titleText;
        this.icon = icon;
        this.valueText = valueText;
        this.extraText = extraText;
    }
}
