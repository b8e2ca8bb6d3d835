package com.galtenor.xiaogou.ui.mine

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.AppRun.context
import com.galtenor.xiaogou.AppRun.launch
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.parseCsv
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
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

/** M1-M9, L1-L8, B5-B7: the Mine tab and Settings, signed in against the stub cloud as a free user. */
@RunWith(RobolectricTestRunner::class)
class MineSettingsTest {
    private lateinit var server: CloudStubServer
    private lateinit var main: MainActivity
    private val app get() = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    @Before fun setUp() {
        server = AppRun.startServer()
        AppRun.agreeConsent()
        val auth = launch(AuthActivity::class.java)
        auth.findViewById<TextView>(R.id.account_input).text = "mine_user1"
        auth.findViewById<TextView>(R.id.password_input).text = "abc12345"
        auth.b.checkBox.isChecked = true
        auth.b.button1.performClick()
        AppRun.waitFor { shadowOf(auth).peekNextStartedActivity() != null }
        main = AppRun.follow(auth, MainActivity::class.java)
    }

    @After fun tearDown() = server.close()

    private fun settings() = launch(SettingsActivity::class.java)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun dialogText() = AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView).joinToString("\n")
    private fun ok() { dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); AppRun.idle() }
    private fun type(text: String) { (dialog().window!!.decorView.findFocus() as? EditText ?: findEdit(dialog().window!!.decorView)).setText(text) }
    private fun findEdit(v: View): EditText = v as? EditText ?: (v as android.view.ViewGroup).children.firstNotNullOf { runCatching { findEdit(it) }.getOrNull() }
    private fun tap(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); AppRun.idle() }
    private fun file(name: String, text: String = "") = File(context.filesDir, name).apply { writeText(text) }
    private fun pickResult(a: Activity, f: File, export: Boolean = false) {
        val uri = Uri.fromFile(f)
        val resolver = shadowOf(context.contentResolver)
        if (export) resolver.registerOutputStream(uri, f.outputStream()) else resolver.registerInputStream(uri, f.inputStream())
        val req = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
        AppRun.idle()
    }
    private fun billCount(s: SettingsActivity) = runBlocking { s.mineViewModel.getAllTransactions().size }

    @Test fun mineTab_showsNicknameVersionAndCounts() {
        context.getSharedPreferences("settings", 0).edit().putString("nickname", "小狗").commit()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_mine
        AppRun.idle(300)
        val texts = AppRun.texts(main.window.decorView)
        assertTrue(texts.containsAll(listOf("小狗", "v2.9.3")))
        assertTrue(texts.any { it.endsWith("个分类") })
    }

    @Test fun memberTheme_isGatedForAFreeUser_defaultThemeApplies() {
        val s = settings()
        tap(s, R.id.row_theme)
        dialog().listView.performItemClick(null, 1, 0)
        AppRun.waitFor { dialogText().contains("会员专享") }
        assertEquals("", ThemeManager.getSavedTheme(context))
    }

    @Test fun hapticsAndDropSound_saved_memberSoundGated() {
        val s = settings()
        s.binding.switchHaptic.isChecked = false
        s.binding.switchDropSound.isChecked = false
        assertFalse(app.getBoolean("haptic_enabled", true) || app.getBoolean("drop_sound_enabled", true))
        s.binding.soundOptions.getChildAt(1).performClick()
        AppRun.waitFor { dialogText().contains("会员专享") }
        assertEquals(0, app.getInt("record_sound_type", 0))
    }

    @Test fun voiceSilenceTimeout_savedInRange_refusedOutside() {
        val s = settings()
        tap(s, R.id.row_silence_timeout); type("20"); ok()
        assertEquals(1200, app.getInt("voice_silence_timeout_ms", 1200))
        type("2.5"); ok()
        assertEquals(2500, app.getInt("voice_silence_timeout_ms", 0))
        assertEquals("2.5 秒", s.binding.silenceTimeoutText.text.toString())
    }

    @Test fun dailyReminder_switchSavesAndSchedules() {
        val s = settings()
        s.binding.switchDailyReminder.isChecked = true
        assertTrue(app.getBoolean("daily_reminder_enabled", false))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("20:00"))
    }

    @Test fun customCategory_addedThenDeleted() {
        val c = launch(CategoryManageActivity::class.java)
        tap(c, R.id.btn_add)
        findEdit(dialog().window!!.decorView).setText("猫粮")
        ok()
        val added = c.categories.first { it.name == "猫粮" }
        AppUtils.removeCustomCategory(c, added.id)
        c.reloadCategories()
        assertFalse(CategoryCatalog.getOrderedCategories("expense").any { it.name == "猫粮" })
    }

    @Test fun subCategory_customAddedToTheParent() {
        val s = launch(SubCategoryManageActivity::class.java)
        tap(s, R.id.btn_add)
        dialog().listView.performItemClick(null, 0, 0)
        findEdit(dialog().window!!.decorView).setText("早茶")
        ok()
        assertTrue(s.items.contains("早茶"))
    }

    @Test fun merchantMemory_listedAndCleared() {
        context.getSharedPreferences("merchant_memory", 0).edit()
            .putString("map", """{"星巴克":{"c":"food","n":"","y":"expense","h":3,"t":1}}""").commit()
        val m = launch(MerchantMemoryActivity::class.java)
        assertTrue(AppRun.texts(m.window.decorView).any { it.startsWith("星巴克") })
        tap(m, R.id.btn_clear); ok()
        assertFalse(AppRun.texts(m.window.decorView).any { it.startsWith("星巴克") })
    }

    @Test fun exportCsv_thenEncryptedXgbak_wrongPasswordRefused_rightOneImports() {
        val s = settings()
        runBlocking { s.mineViewModel.importTransactions(parseCsv("日期,类型,分类,金额,备注,创建时间\n2026-01-05,支出,餐饮,12.50,午饭,2026-01-05 12:00:00")) }
        tap(s, R.id.row_export_import); dialog().listView.performItemClick(null, 1, 0)
        val csv = file("out.csv"); pickResult(s, csv, export = true)
        AppRun.waitFor { csv.readText().contains("午饭") }
        tap(s, R.id.row_export_import); dialog().listView.performItemClick(null, 2, 0)
        type("pw1234"); ok()
        val enc = file("out.xgbak"); pickResult(s, enc, export = true)
        AppRun.waitFor { enc.length() > 33 }
        assertEquals("XGBK1", String(enc.readBytes(), 0, 5, Charsets.ISO_8859_1))
        tap(s, R.id.row_import); pickResult(s, enc); dialog().listView.performItemClick(null, 0, 0)
        AppRun.waitFor { dialogText().isNotEmpty() }; type("wrong1"); ok()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == s.getString(R.string.backup_decrypt_failed) }
        tap(s, R.id.row_import); pickResult(s, enc); dialog().listView.performItemClick(null, 0, 0)
        type("pw1234"); ok()
        AppRun.waitFor { billCount(s) == 2 }
    }

    @Test fun ownCsvImport_replace_skipsAMalformedLine() {
        val s = settings()
        tap(s, R.id.row_import)
        pickResult(s, file("in.csv", "日期,类型,分类,金额,备注,创建时间\n2026-02-01,支出,餐饮,8.00,早饭,2026-02-01 08:00:00\n坏行,没有金额\n"))
        dialog().listView.performItemClick(null, 1, 0)
        AppRun.waitFor { billCount(s) == 1 }
    }

    @Test fun wechatBillCsv_previewedThenAppended() {
        val s = settings()
        tap(s, R.id.row_export_import); dialog().listView.performItemClick(null, 3, 0)
        pickResult(s, file("wx.csv", "微信支付账单明细\n交易时间,交易类型,交易对方,商品,收/支,金额(元),支付方式,当前状态,交易单号,商户单号,备注\n2026-03-01 12:00:00,商户消费,面馆,午餐,支出,¥18.00,零钱,支付成功,1,2,/\n"))
        AppRun.waitFor { dialogText().contains("识别到微信支付账单") }
        ok()
        AppRun.waitFor { billCount(s) == 1 }
    }

    @Test fun clearAllBills_emptiesTheLedger() {
        ownCsvImport_replace_skipsAMalformedLine()
        val s = settings()
        tap(s, R.id.row_clear_data); ok()
        AppRun.waitFor { billCount(s) == 0 }
    }

}
