/*
 * View binding of the invite-code sheet: buttons a-e and k, QR image f, texts g-j (InviteCodeSheet
 * looks the views up itself).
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

    public SheetInviteCodeBinding(LinearLayout root, MaterialButton a, MaterialButton b, MaterialButton c,
            MaterialButton d, MaterialButton e, MaterialButton k, ImageView f, TextView g, TextView h,
            TextView i, TextView j) {
        this.root = root;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.k = k;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }
}
