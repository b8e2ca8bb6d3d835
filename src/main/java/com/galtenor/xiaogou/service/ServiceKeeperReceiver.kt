/*
 * Asks the system to rebind PaymentNotifyListener after boot, user unlock or an update of this
 * app, and refreshes the add-record widget for those broadcasts.
 */
package com.galtenor.xiaogou.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.service.notification.NotificationListenerService
import com.galtenor.xiaogou.widget.AddRecordWidget
import androidx.core.app.NotificationManagerCompat

class ServiceKeeperReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_USER_UNLOCKED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                val enabled = NotificationManagerCompat.getEnabledListenerPackages(context)
                // Rebinding is requested only when this package name is in what getEnabledListenerPackages returns;
                // runCatching drops any failure, and the widget refresh runs either way.
                if (context.packageName in enabled) {
                    runCatching {
                        NotificationListenerService.requestRebind(
                            ComponentName(context, PaymentNotifyListener::class.java)
                        )
                    }
                }
                AddRecordWidget.widgetHelper.refresh(context)
            }
        }
    }
}
