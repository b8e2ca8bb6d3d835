/*
 * Launch screen that gates entry on a stored privacy-consent version, then routes to the main
 * screen or the sign-in screen. onCreate reads the consent version from shared preferences. It
 * either calls navigateToNext directly or shows a non-cancelable consent dialog whose two buttons
 * are handled by ConsentButtonListener. navigateToNext picks the target from the logged_in flag
 * and posts the start through a main-thread Handler. It skips the usual delay when a logged-in
 * user arrives with an open_add_type extra.
 */
package com.galtenor.xiaogou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.internal.mlkit_vision_common.k3;
import com.galtenor.xiaogou.data.member.InviteLinkHandler;
import com.galtenor.xiaogou.ui.auth.AuthActivity;
import com.galtenor.xiaogou.util.InviteMetrics;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class SplashActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 记录深链落地事件
        if (InviteLinkHandler.INSTANCE.handleDeepLink(this, getIntent())) {
            InviteMetrics.INSTANCE.track(this, "deeplink_land", "splash");
        }

        SharedPreferences privacyPrefs = getSharedPreferences("privacy_consent", MODE_PRIVATE);
        // A missing key yields 0, so a first launch always shows the dialog. A stored 2 also shows
        // it, because 2 < 3.
        int agreedVersion = privacyPrefs.getInt("agreed_version", 0);
        final int CURRENT_PRIVACY_VERSION = 3;

        if (agreedVersion >= CURRENT_PRIVACY_VERSION) {
            navigateToNext();
        } else {
            // 显示隐私政策/协议弹窗
            TextView tvContent = k3.b(this,
                "欢迎使用小狗不记账！\n\n" +
                "在使用前，请您认真阅读《用户协议》和《隐私政策》，了解我们收集、使用信息的范围与方式。我们将严格按照政策内容保护您的个人信息。\n\n" +
                "点击「同意并继续」即可开始使用；点击「不同意并退出」将退出应用。");

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle("用户协议与隐私政策");
            builder.setView(tvContent);
            // Non-cancelable, so back or an outside tap cannot dismiss the dialog without a button
            // choice.
            builder.setCancelable(false);
            builder.setNegativeButton("不同意并退出", new SplashDialogListener(this, 0));
            builder.setPositiveButton("同意并继续", new SplashDialogListener(this, 1));
            builder.show();
        }
    }

    public static final int INITIAL_VALUE = 0;

    public final void navigateToNext() {
        String openAddType = null;
        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            openAddType = currentIntent.getStringExtra("open_add_type");
        }

        Intent targetIntent;
        if (getSharedPreferences("user_session", MODE_PRIVATE).getBoolean("logged_in", false)) {
            targetIntent = new Intent(this, MainActivity.class);
            if (openAddType != null) targetIntent.putExtra("open_add_type", openAddType);
        } else {
            // The open_add_type extra is not forwarded on this path, so a logged-out user does not
            // carry it to AuthActivity.
            targetIntent = new Intent(this, AuthActivity.class);
        }

        if (openAddType != null && getSharedPreferences("user_session", MODE_PRIVATE).getBoolean("logged_in", false)) {
            new Handler(Looper.getMainLooper()).postDelayed(new SplashNavigateRunnable(this, targetIntent), 0L);
        } else {
            // The default path keeps the splash visible for 1200 ms, for example when logged in
            // with no extra, or logged out with an extra.
            new Handler(Looper.getMainLooper()).postDelayed(new SplashNavigateRunnable(this, targetIntent), 1200L);
        }
    }
}
