/*
 * Saves the picked reminder time to app_settings, shows it zero-padded (hour 7 and minute 5
 * display as 07:05), and then reschedules the daily reminder.
 */
package com.galtenor.xiaogou.ui.mine

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker
import com.galtenor.xiaogou.util.AppUtils
import java.util.Locale

// 时间选择器确认回调：保存时间并重新调度每日提醒
class ReminderTimeSetListener(private val activity: SettingsActivity) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        val msp = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once, so the new hour and minute are
        // already visible when scheduleDailyReminder runs.
        msp.edit()
                .putInt("daily_reminder_hour", hourOfDay)
                .putInt("daily_reminder_minute", minute)
                .apply()
        val timeText = String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute)
        activity.binding.reminderTimeText.setText(timeText)
        AppUtils.scheduleDailyReminder(activity)
    }
}
