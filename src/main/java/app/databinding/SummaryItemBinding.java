/*
 * Holds the root LinearLayout of one row plus its title text, value text and divider view, all set
 * once through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class SummaryItemBinding {
    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /**
     * Arguments come in the order layout, titleText, valueText, divider, which differs from the
     * field order; the two TextViews share a type, so swapping them still compiles.
     */
    public SummaryItemBinding(@NonNull LinearLayout layout, @NonNull TextView titleText,
            @NonNull TextView valueText, @NonNull View divider) {
        this.layout = layout;
        this.titleText = titleText;
        this.valueText = valueText;
        this.divider = divider;
    }
}
