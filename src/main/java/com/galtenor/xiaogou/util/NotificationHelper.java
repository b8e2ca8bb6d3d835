/*
 * Thin static wrappers over Android and java.nio calls: building notification channels with fixed
 * ids and importance levels, setting their descriptions and vibration, making vibration effects,
 * joining relative paths and setting a configuration's color mode. None of them registers a
 * channel with NotificationManager; they only build or read NotificationChannel objects.
 */
package com.galtenor.xiaogou.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.os.VibrationEffect;

import java.nio.file.FileSystemException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 系统 API 的静态封装：通知渠道、振动、路径与配置。
 */
public abstract class NotificationHelper {

    /**
     * Shared by createPaymentPendingChannel and getPaymentPendingChannel, so the lookup finds the
     * channel created under this id once it is registered.
     */
    private static final String CHANNEL_ID = "xiaogou_payment_pending";

    /**
     * Prefixes ..: more {a, b} gives ../a/b on a Unix file system.
     */
    public static Path resolveFromParent(String[] more) {
        return Paths.get("..", more);
    }

    public static void describePaymentChannel(NotificationChannel channel) {
        channel.setDescription("\u8bc6\u522b\u5230\u5fae\u4fe1 / \u652f\u4ed8\u5b9d / \u94f6\u884c\u4ed8\u6b3e\u65f6\u63d0\u9192\u8bb0\u8d26");
    }

    public static NotificationChannel createPaymentPendingChannel() {
        return new NotificationChannel(CHANNEL_ID, "\u652f\u4ed8\u8bb0\u8d26\u63d0\u9192",
                NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Call this before the channel is registered, because Android ignores vibration changes on an
     * existing channel.
     */
    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static NotificationChannel createDailyReminderChannel() {
        return new NotificationChannel("daily_reminder", "\u6bcf\u65e5\u8bb0\u8d26\u63d0\u9192",
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Returns null while no channel with CHANNEL_ID is registered.
     */
    public static NotificationChannel getPaymentPendingChannel(NotificationManager manager) {
        return manager.getNotificationChannel(CHANNEL_ID);
    }

    public static NotificationChannel createRecurringDueChannel(String name) {
        return new NotificationChannel("recurring_due", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * createOneShot rejects a duration of 0 or less with IllegalArgumentException.
     */
    public static VibrationEffect oneShotVibration(long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    /**
     * Timings alternate off and on durations, starting with off: {0, 100, 50, 100} buzzes at once
     * for 100 ms, pauses 50 ms, then buzzes another 100 ms.
     */
    public static VibrationEffect waveformVibration(long[] timings) {
        // -1：不重复
        return VibrationEffect.createWaveform(timings, -1);
    }

    /**
     * Only builds the exception; the caller decides whether to throw it.
     */
    public static FileSystemException newFileSystemException(String file) {
        return new FileSystemException(file);
    }

    public static Path resolvePath(String[] more) {
        return Paths.get("", more);
    }

    public static void noOp() {
    }

    public static void describeMemberChannel(NotificationChannel channel) {
        channel.setDescription("\u4f1a\u5458\u5f00\u901a\u3001\u7eed\u8d39\u5230\u8d26\u901a\u77e5");
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static NotificationChannel createMemberPaymentChannel() {
        return new NotificationChannel("member_payment", "\u4f1a\u5458\u5230\u8d26\u63d0\u9192",
                NotificationManager.IMPORTANCE_DEFAULT);
    }

}
