/*
 * View binding of layout activity_app_lock: the PIN pad keys, the four dots and their row, and the
 * two text lines.
 */
package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ActivityAppLockBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView keyDel;

    @NonNull
    public final TextView keyCancel;

    @NonNull
    public final TextView keyDeviceUnlock;

    @NonNull
    public final TextView dot1;

    @NonNull
    public final TextView dot2;

    @NonNull
    public final TextView dot3;

    @NonNull
    public final TextView dot4;

    @NonNull
    public final LinearLayout pinDots;

    @NonNull
    public final TextView lockAction;

    @NonNull
    public final TextView pinInfo;

    public ActivityAppLockBinding(@NonNull LinearLayout rootView, @NonNull TextView keyDel,
            @NonNull TextView keyCancel, @NonNull TextView keyDeviceUnlock, @NonNull TextView dot1,
            @NonNull TextView dot2, @NonNull TextView dot3, @NonNull TextView dot4,
            @NonNull LinearLayout pinDots, @NonNull TextView lockAction, @NonNull TextView pinInfo) {
        this.rootView = rootView;
        this.keyDel = keyDel;
        this.keyCancel = keyCancel;
        this.keyDeviceUnlock = keyDeviceUnlock;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dot3 = dot3;
        this.dot4 = dot4;
        this.pinDots = pinDots;
        this.lockAction = lockAction;
        this.pinInfo = pinInfo;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
