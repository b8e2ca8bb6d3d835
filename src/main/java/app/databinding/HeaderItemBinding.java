/*
 * Binds an already-inflated header row: bind requires its two text children and wraps them, with
 * the root cast to LinearLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.mlkit_vision_common.e4;
import com.galtenor.xiaogou.R;

public final class HeaderItemBinding {
    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final TextView headerTitleText;

    @NonNull
    public final TextView headerValueText;

    public HeaderItemBinding(@NonNull LinearLayout layout, @NonNull TextView headerTitleText,
            @NonNull TextView headerValueText) {
        this.layout = layout;
        this.headerTitleText = headerTitleText;
        this.headerValueText = headerValueText;
    }

    @NonNull
    public static HeaderItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each query so that the error after the checks names the child
        // that failed.
        int id = R.id.header_title_text;
        TextView headerTitleText = (TextView) e4.a(rootView, R.id.header_title_text);
        if (headerTitleText != null) {
            id = R.id.header_value_text;
            TextView headerValueText = (TextView) e4.a(rootView, R.id.header_value_text);
            if (headerValueText != null) {
                // Throws ClassCastException if the root passed in is not a LinearLayout.
                return new HeaderItemBinding((LinearLayout) rootView, headerTitleText, headerValueText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
