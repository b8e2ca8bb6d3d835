/*
 * View binding of layout item_theme, built by ThemeListAdapter from the views it looks up.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

public final class ItemThemeBinding {
    @NonNull
    public final MaterialCardView rootView;
    @NonNull
    public final MaterialCardView card;
    @NonNull
    public final View accentView;
    @NonNull
    public final FrameLayout gradientFrame;
    @NonNull
    public final TextView checkText;
    @NonNull
    public final TextView badgeText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    public ItemThemeBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
            @NonNull View accentView, @NonNull FrameLayout gradientFrame, @NonNull TextView checkText,
            @NonNull TextView badgeText, @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.card = card;
        this.accentView = accentView;
        this.gradientFrame = gradientFrame;
        this.checkText = checkText;
        this.badgeText = badgeText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
