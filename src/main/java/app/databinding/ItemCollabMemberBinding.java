/*
 * View binding of layout item_collab_member (a payment-history order row), built by
 * SettlementAdapter from the views it looks up.
 */
package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ItemCollabMemberBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final TextView planText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView orderNoText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView timeText;

    public ItemCollabMemberBinding(@NonNull LinearLayout root, @NonNull TextView planText,
            @NonNull TextView amountText, @NonNull TextView orderNoText, @NonNull TextView statusText,
            @NonNull TextView timeText) {
        this.root = root;
        this.planText = planText;
        this.amountText = amountText;
        this.orderNoText = orderNoText;
        this.statusText = statusText;
        this.timeText = timeText;
    }
}
