package com.galtenor.xiaogou.ui.mine

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.AppRun.context
import com.galtenor.xiaogou.AppRun.launch
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.parseCsv
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer

/** The Mine tab and Settings, signed in against the stub cloud as a free user. */
@RunWith(RobolectricTestRunner::class)
class MineSettingsTest {
    private lateinit var server: CloudStubServer
    private lateinit var main: MainActivity
    private val app get() = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    @Before fun setUp() {
        server = AppRun.startServer()
        main = AppRun.signIn("mine_user1")
    }

    @After fun tearDown() = server.close()

    /** Mine tab → an entry, and the screen it starts. */
    private fun mineTab() { main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_mine; AppRun.idle(300) }
    private fun <T : Activity> fromMine(id: Int, cls: Class<T>): T {
        mineTab(); tap(main, id)
        return AppRun.follow(main, cls)
    }
    private fun settings() = fromMine(R.id.layout_cloud_sync, SettingsActivity::class.java)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun dialogText() = ShadowDialog.getLatestDialog()?.let { AppRun.texts(it.window!!.decorView).joinToString("\n") }.orEmpty()
    private fun ok() { AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE)); AppRun.idle() }
    private fun edits(v: View = dialog().window!!.decorView): List<EditText> = (v as? EditText)?.let { listOf(it) } ?: (v as? ViewGroup)?.children?.flatMap { edits(it) }?.toList().orEmpty()
    private fun type(text: String) { (dialog().window!!.decorView.findFocus() as? EditText ?: edits().first()).setText(text) }
    private fun tap(a: Activity, id: Int) { AppRun.tap(a.findViewById<View>(id)); AppRun.idle() }
    private fun pick(i: Int) { AppRun.idle(); AppRun.tap(dialog().listView.getChildAt(i)); AppRun.idle() }
    private fun promoShownAfter(before: Int) = AppRun.waitFor { ShadowDialog.getShownDialogs().size > before && dialogText().contains("会员专享") }
    private fun file(name: String, text: String = "") = File(context.filesDir, name).apply { writeText(text) }
    private fun pickResult(a: Activity, f: File, export: Boolean = false) {
        val uri = Uri.fromFile(f)
        val resolver = shadowOf(context.contentResolver)
        if (export) resolver.registerOutputStream(uri, f.outputStream()) else resolver.registerInputStream(uri, f.inputStream())
        val req = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
        AppRun.idle()
    }
    /** The next screen the app starts, past MainActivity's permission requests. */
    private fun awaitStart(a: Activity): Intent {
        var next: Intent? = null
        AppRun.waitFor { next = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }; next != null }
        return next!!
    }
    private fun billCount(s: SettingsActivity) = runBlocking { s.mineViewModel.getAllTransactions().size }

    @Test fun mineTab_showsNicknameVersionAndCounts() {
        context.getSharedPreferences("settings", 0).edit().putString("nickname", "小狗").commit()
        mineTab()
        val texts = AppRun.texts(main.window.decorView)
        assertTrue(texts.containsAll(listOf("小狗", "v2.9.3")))
        assertTrue(texts.any { it.endsWith("个分类") })
        server.publishRelease(202, "2.9.3", "same", false)
        tap(main, R.id.iv_check_update)
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.update_no_new) }
        tap(main, R.id.layout_about)
        assertTrue(AppRun.texts(AppRun.dialog().window!!.decorView).any { it.startsWith("小狗不记账 v2.9.3") })
        tap(main, R.id.layout_add_widget)
        assertTrue(ShadowToast.getTextOfLatestToast() in listOf(R.string.shortcut_add_requested, R.string.shortcut_not_supported).map(context::getString))
        tap(main, R.id.tv_edit_nickname)
        assertEquals("小狗", edits().single().text.toString())
        type("  大黄狗大黄狗大黄狗大黄狗 "); ok()
        assertEquals("大黄狗大黄狗大黄狗大", context.getSharedPreferences("settings", 0).getString("nickname", null))
        assertEquals("大黄狗大黄狗大黄狗大", main.findViewById<TextView>(R.id.tv_nickname).text.toString())
    }

    @Test fun theme_memberOneRefused_freeOnePicked() {
        val s = settings()
        tap(s, R.id.row_theme); pick(1)
        AppRun.waitFor { dialogText().contains("会员专享") }
        assertEquals(null, app.getString("app_theme", null))
        tap(s, R.id.row_theme); pick(0)
        assertEquals("", app.getString("app_theme", null))
    }

    @Test fun hapticsAndDropSound_saved_memberSoundGated() {
        val s = settings()
        tap(s, R.id.switch_haptic); tap(s, R.id.switch_drop_sound)
        assertFalse(app.getBoolean("haptic_enabled", true) || app.getBoolean("drop_sound_enabled", true))
        AppRun.tap(s.binding.soundOptions.getChildAt(1))
        AppRun.waitFor { dialogText().contains("会员专享") }
        assertEquals(0, app.getInt("record_sound_type", 0))
    }

    @Test fun voiceSettings_quickModeAndSilenceTimeout_savedInRange_refusedOutside() {
        val s = settings()
        tap(s, R.id.switch_voice_quick)
        assertTrue(app.getBoolean("voice_quick_mode", false))
        tap(s, R.id.row_silence_timeout); type("20"); ok()
        assertEquals(1200, app.getInt("voice_silence_timeout_ms", 1200))
        type("2.5"); ok()
        assertEquals(2500, app.getInt("voice_silence_timeout_ms", 0))
        assertEquals("2.5 秒", s.binding.silenceTimeoutText.text.toString())
    }

    @Test fun smartSuggestion_refusedForAFreeUser_merchantMemoryListedAndCleared() {
        val s = settings()
        tap(s, R.id.switch_smart_suggestion)
        AppRun.waitFor { dialogText().contains("会员专享") }
        assertFalse(s.binding.smartSuggestionSwitch.isChecked || app.getBoolean("smart_suggestion_enabled", false))
        context.getSharedPreferences("merchant_memory", 0).edit()
            .putString("map", """{"星巴克":{"c":"food","n":"","y":"expense","h":3,"t":1}}""").commit()
        tap(s, R.id.row_merchant_memory)
        val m = AppRun.follow(s, MerchantMemoryActivity::class.java)
        assertTrue(AppRun.texts(m.window.decorView).any { it.startsWith("星巴克") })
        tap(m, R.id.btn_clear); ok()
        assertFalse(AppRun.texts(m.window.decorView).any { it.startsWith("星巴克") })
    }

    @Test fun dailyReminder_switchSavesAndSchedulesTheAlarm() {
        val s = settings()
        tap(s, R.id.switch_daily_reminder)
        assertTrue(app.getBoolean("daily_reminder_enabled", false))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("20:00"))
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertTrue(alarms.any { shadowOf(it.operation).savedIntent.action == "com.galtenor.xiaogou.DAILY_REMINDER" })
    }

    @Test fun appLockPin_setChangedAndTurnedOff_wrongPinRefused() {
        val s = settings()
        tap(s, R.id.switch_app_lock); type("1234"); ok(); type("1234"); ok()
        assertTrue(app.getBoolean("app_lock_enabled", false))
        assertEquals(MessageDigest.getInstance("SHA-256").digest("1234xiaogou_app_lock_v1".toByteArray()).joinToString("") { "%02x".format(it) },
            app.getString("app_lock_pin_hash", null))
        tap(s, R.id.row_change_pin); type("9999"); ok()
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        tap(s, R.id.row_change_pin); type("1234"); ok(); type("5678"); ok(); type("5678"); ok()
        tap(s, R.id.switch_app_lock); type("5678"); ok()
        assertFalse(app.getBoolean("app_lock_enabled", true))
        assertEquals("应用锁已关闭", ShadowToast.getTextOfLatestToast())
    }

    @Test fun categories_addedMergedHiddenAndReordered() {
        val c = fromMine(R.id.layout_category_manage, CategoryManageActivity::class.java)
        tap(c, R.id.btn_add); type("猫粮"); ok()
        val added = c.categories.first { it.name == "猫粮" }
        runBlocking { c.transactionRepository.addTransaction(Transaction(amount = 9.0, type = "expense", category = added.id, date = "2026-03-01")) }
        val rows = c.binding.rvCategories
        fun row(i: Int) { rows.scrollToPosition(i); AppRun.idle(100); AppRun.tap(rows.findViewHolderForAdapterPosition(i)!!.itemView); AppRun.idle() }
        val target = CategoryCatalog.getVisibleCategories("expense").first { it.id != added.id }
        row(c.categories.indexOf(added)); pick(3); pick(0); ok()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("已将 1 笔") == true }
        assertEquals(target.id, runBlocking { c.transactionRepository.transactionDao.getAll() }.single().category)
        assertFalse(c.categories.any { it.name == "猫粮" })
        row(c.categories.indexOfFirst { it.id == target.id }); pick(0)
        assertTrue(CategoryCatalog.isHidden(target.id))
        val second = c.categories[1].id
        rows.scrollToPosition(0); AppRun.idle(100)
        val (first, next) = (0..1).map { rows.findViewHolderForAdapterPosition(it)!! }
        ReorderCallback(c, 0).run { onMove(rows, first, next); clearView(rows, first) }
        assertEquals(second, CategoryCatalog.getOrderedCategories("expense").first().id)
    }

    @Test fun subCategory_customAddedToTheParent() {
        val s = settings()
        tap(s, R.id.row_sub_category)
        val sub = AppRun.follow(s, SubCategoryManageActivity::class.java)
        tap(sub, R.id.btn_add); pick(0); type("早茶"); ok()
        assertTrue(sub.items.contains("早茶"))
    }

    @Test fun cloudBackupAutoBackupAndRestore_refusedForAFreeUser_nothingUploaded() {
        val s = settings()
        tap(s, R.id.row_backup_now); promoShownAfter(0)
        val shown = ShadowDialog.getShownDialogs().size
        tap(s, R.id.switch_backup); promoShownAfter(shown)
        assertFalse(s.binding.switchBackup.isChecked || app.getBoolean("personal_backup_enabled", false))
        tap(s, R.id.row_restore); promoShownAfter(shown + 1)
        assertFalse(app.all.keys.any { it.startsWith("backup_last_at_") })
    }

    @Test fun exportCsvAndXlsx_thenEncryptedXgbak_wrongPasswordRefused_rightOneImports() {
        val s = settings()
        runBlocking { s.mineViewModel.importTransactions(parseCsv("日期,类型,分类,金额,备注,创建时间\n2026-01-05,支出,餐饮,12.50,午饭,2026-01-05 12:00:00")) }
        tap(s, R.id.row_export_import); pick(1)
        val csv = file("out.csv"); pickResult(s, csv, export = true)
        AppRun.waitFor { csv.readText().contains("午饭") }
        tap(s, R.id.row_export_import); pick(0)
        val xlsx = file("out.xlsx"); pickResult(s, xlsx, export = true)
        AppRun.waitFor { xlsx.length() > 4 }
        assertEquals("PK", String(xlsx.readBytes(), 0, 2, Charsets.ISO_8859_1))
        tap(s, R.id.row_export_import); pick(2)
        type("pw1234"); ok()
        val enc = file("out.xgbak"); pickResult(s, enc, export = true)
        AppRun.waitFor { enc.length() > 33 }
        assertEquals("XGBK1", String(enc.readBytes(), 0, 5, Charsets.ISO_8859_1))
        tap(s, R.id.row_import); pickResult(s, enc); pick(0)
        AppRun.waitFor { dialogText().isNotEmpty() }; type("wrong1"); ok()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == s.getString(R.string.backup_decrypt_failed) }
        tap(s, R.id.row_import); pickResult(s, enc); pick(0)
        type("pw1234"); ok()
        AppRun.waitFor { billCount(s) == 2 }
    }

    @Test fun ownCsvImport_replace_skipsAMalformedLine() {
        val s = settings()
        tap(s, R.id.row_import)
        pickResult(s, file("in.csv", "日期,类型,分类,金额,备注,创建时间\n2026-02-01,支出,餐饮,8.00,早饭,2026-02-01 08:00:00\n坏行,没有金额\n"))
        pick(1)
        AppRun.waitFor { billCount(s) == 1 }
    }

    @Test fun wechatBillCsv_previewedThenAppended() {
        val s = settings()
        tap(s, R.id.row_export_import); pick(3)
        pickResult(s, file("wx.csv", "微信支付账单明细\n交易时间,交易类型,交易对方,商品,收/支,金额(元),支付方式,当前状态,交易单号,商户单号,备注\n2026-03-01 12:00:00,商户消费,面馆,午餐,支出,¥18.00,零钱,支付成功,1,2,/\n"))
        AppRun.waitFor { dialogText().contains("识别到微信支付账单") }
        ok()
        AppRun.waitFor { billCount(s) == 1 }
    }

    @Test fun alipayBillCsv_refundedAndNeutralRowsSkipped_incomeAndExpenseSorted() {
        val r = AppUtils.parseBillCsv("支付宝交易明细\n交易时间,交易分类,交易对方,商品说明,收/支,金额,收/付款方式,交易状态\n" +
            "2026/3/2 09:00,餐饮美食,咖啡店,拿铁,支出,25.00,余额,交易成功\n2026/3/1 10:00,转账红包,小明,转账,收入,\"1,000.00\",余额,交易成功\n" +
            "2026/3/3 10:00,日用百货,超市,纸巾,支出,9.90,余额,退款成功\n2026/3/4 10:00,投资理财,基金,申购,不计收支,500,余额,交易成功\n")!!
        assertEquals(listOf("food" to 25.0, "redpacket" to 1000.0), r.bills.map { it.category to it.amount })
        assertEquals(listOf("支付宝", 2, "2026-03-01", "2026-03-02"), listOf(r.source, r.skipped, r.startDate, r.endDate))
        assertEquals(25.0, r.totalExpense, 0.0)
    }

    @Test fun clearAllBills_emptiesTheLedger() {
        ownCsvImport_replace_skipsAMalformedLine()
        val s = settings()
        tap(s, R.id.row_clear_data)
        assertTrue(listOf("全部账单", "转账", "账户").all { it in dialogText() } && "不受影响" !in dialogText())
        ok()
        AppRun.waitFor { billCount(s) == 0 }
    }

    @Test fun changePassword_thenLogOut_signInWithTheNewOne_thenDeleteTheAccount() {
        val s = settings()
        tap(s, R.id.row_change_password)
        edits().zip(listOf("abc12345", "xyz98765", "xyz98765")).forEach { (e, t) -> e.setText(t) }; ok()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "密码修改成功" }
        tap(s, R.id.row_logout); ok()
        val toAuth = awaitStart(s)
        assertEquals(AuthActivity::class.java.name, toAuth.component?.className)
        assertFalse(context.getSharedPreferences("user_session", 0).getBoolean("logged_in", false))
        context.getSharedPreferences(CloudConfig.PREFS, 0).edit().putString(CloudConfig.KEY_BASE_URL, server.baseUrl()).commit()
        main = AppRun.signIn("mine_user1", "xyz98765", register = false, auth = launch(AuthActivity::class.java, toAuth))
        val s2 = settings()
        runBlocking { s2.backupRepository.backupNow(force = true) }
        tap(s2, R.id.row_delete_account); ok(); type("wrong9876"); ok()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertTrue(server.hasAccount("mine_user1") && runBlocking { s2.backupRepository.fetchSnapshot() } != null)
        tap(s2, R.id.row_delete_account); ok(); type("xyz98765"); ok()
        assertEquals(AuthActivity::class.java.name, awaitStart(s2).component?.className)
        assertFalse(server.hasAccount("mine_user1"))
    }
}
