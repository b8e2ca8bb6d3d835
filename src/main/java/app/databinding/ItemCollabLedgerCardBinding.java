/*
 * View binding of item_collab_ledger_card: card a, icon b, texts c (active) d (name) e (subtitle)
 * f (members) g_2 (role), colour bar h (CollabLedgerAdapter looks the views up itself).
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class ItemCollabLedgerCardBinding {
    public final MaterialCardView a;
    public final ImageView b;
    public final TextView c, d, e, f, g_2;
    public final View h;

    public ItemCollabLedgerCardBinding(MaterialCardView a, ImageView b, TextView c, TextView d, TextView e,
            TextView f, TextView g_2, View h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g_2 = g_2;
        this.h = h;
    }
}
