/*
 * The lookup the hand-written view bindings share: a required child view, or a
 * NullPointerException naming the missing id, as generated bindings report it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public final class RequiredViews {
    private RequiredViews() {
    }

    @NonNull
    public static <T extends View> T find(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
