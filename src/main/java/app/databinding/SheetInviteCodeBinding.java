/*
 * View binding of the invite-code sheet: copy code a, share link b, close c, fewer uses d, more
 * uses e, share k, QR image f, code g, ledger name h, max uses i, usage j (InviteCodeSheet looks
 * the views up itself).
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class SheetInviteCodeBinding {
    public final LinearLayout root;
    public final MaterialButton a, b, c, d, e, k;
    public final ImageView f;
    public final TextView g, h, i, j;

    /** Arguments in the layout's id order; fields as InviteCodeSheet reads them. */
    public SheetInviteCodeBinding(LinearLayout root, MaterialButton close, MaterialButton copyCode,
            MaterialButton copyLink, MaterialButton minus, MaterialButton plus, MaterialButton share,
            ImageView qr, TextView code, TextView ledgerName, TextView maxUses, TextView usage) {
        this.root = root;
        this.a = copyCode;
        this.b = copyLink;
        this.c = close;
        this.d = minus;
        this.e = plus;
        this.k = share;
        this.f = qr;
        this.g = code;
        this.h = ledgerName;
        this.i = maxUses;
        this.j = usage;
    }
}
