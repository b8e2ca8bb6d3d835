/*
 * View binding of layout activity_settings: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.galtenor.xiaogou.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivitySettingsBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final SwitchCompat switchBackup;

    @NonNull
    public final SwitchCompat switchVoiceQuick;

    @NonNull
    public final SwitchCompat switchVoiceBroadcast;

    @NonNull
    public final SwitchCompat smartSuggestionSwitch;

    @NonNull
    public final SwitchCompat switchHaptic;

    @NonNull
    public final SwitchCompat switchDropSound;

    @NonNull
    public final SwitchCompat switchDailyReminder;

    @NonNull
    public final SwitchCompat switchAppLock;

    @NonNull
    public final TextView silenceTimeoutText;

    @NonNull
    public final TextView voiceDurationText;

    @NonNull
    public final TextView recordCountText;

    @NonNull
    public final TextView notifyStatusText;

    @NonNull
    public final TextView reminderTimeText;

    @NonNull
    public final LinearLayout soundOptions;

    private ActivitySettingsBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        toolbar = RequiredViews.find(rootView, R.id.toolbar);
        switchBackup = RequiredViews.find(rootView, R.id.switch_backup);
        switchVoiceQuick = RequiredViews.find(rootView, R.id.switch_voice_quick);
        switchVoiceBroadcast = RequiredViews.find(rootView, R.id.switch_voice_broadcast);
        smartSuggestionSwitch = RequiredViews.find(rootView, R.id.switch_smart_suggestion);
        switchHaptic = RequiredViews.find(rootView, R.id.switch_haptic);
        switchDropSound = RequiredViews.find(rootView, R.id.switch_drop_sound);
        switchDailyReminder = RequiredViews.find(rootView, R.id.switch_daily_reminder);
        switchAppLock = RequiredViews.find(rootView, R.id.switch_app_lock);
        silenceTimeoutText = RequiredViews.find(rootView, R.id.tv_silence_timeout);
        voiceDurationText = RequiredViews.find(rootView, R.id.tv_voice_duration);
        recordCountText = RequiredViews.find(rootView, R.id.tv_record_count);
        notifyStatusText = RequiredViews.find(rootView, R.id.tv_notify_status);
        reminderTimeText = RequiredViews.find(rootView, R.id.tv_reminder_time);
        soundOptions = RequiredViews.find(rootView, R.id.layout_sound_options);
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_settings, null, false));
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        return new ActivitySettingsBinding((ScrollView) rootView);
    }
}
