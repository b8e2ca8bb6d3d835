package com.galtenor.xiaogou.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.ui.add.AddRecordFragment
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import java.lang.reflect.Proxy
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Home tab: signed in, MainActivity opens on it. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private lateinit var app: XiaogouApp
    private lateinit var server: CloudStubServer
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val now = Calendar.getInstance()
    private val today = day.format(now.time)

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as XiaogouApp
        server = AppRun.startServer()
        AppRun.agreeConsent()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    @After
    fun tearDown() = server.close()

    private fun add(amount: Double, type: String, date: String = today) =
        runBlocking { app.database.transactionDao().insert(Transaction(amount = amount, type = type, category = "food", date = date)) }

    private fun bills() = runBlocking { app.database.transactionDao().getAll() }

    private fun until(check: () -> Boolean) = AppRun.waitFor(check)

    private fun home(): HomeFragment {
        val auth = AppRun.launch(AuthActivity::class.java)
        auth.findViewById<TextView>(R.id.account_input).text = "home_01"
        auth.findViewById<TextView>(R.id.password_input).text = "abc12345"
        auth.b.checkBox.isChecked = true
        AppRun.tap(auth.b.button1)
        until { shadowOf(auth).peekNextStartedActivity() != null }
        val main = AppRun.follow(auth, MainActivity::class.java)
        AppRun.idle()
        return main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0] as HomeFragment
    }

    private fun row(f: HomeFragment) = f.binding!!.billList.findViewHolderForAdapterPosition(1) as HomeRowHolder

    /** A finger drawn leftwards across the first bill row, which slides its copy / edit / delete menu out. */
    private fun swipeOpen(f: HomeFragment): HomeRowHolder {
        val layout = row(f).binding.swipeMenuLayout
        AppRun.finger(layout, layout.width - 10f, layout.height / 2f, -layout.width * 10 / 16f)
        until { row(f).binding.itemLayout.left < 0 && row(f).binding.seventhText.isShown }
        return row(f)
    }

    /** A finger at the centre of [v]'s word (inside its padding), sent through its window as a touch is. */
    private fun fingerOn(v: View) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        AppRun.finger(v.rootView, at[0] + (v.paddingLeft + v.width - v.paddingRight) / 2f, at[1] + (v.paddingTop + v.height - v.paddingBottom) / 2f)
    }

    /** A tap on [date]'s cell of the open calendar: six rows of seven under a 24dp weekday row, 7dp at the sides. */
    private fun tapDay(v: HomeCalendarView, date: Calendar) {
        val dp = v.resources.displayMetrics.density
        val cell = (date.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }.get(Calendar.DAY_OF_WEEK) - 2 + date.get(Calendar.DAY_OF_MONTH)
        AppRun.finger(v, 7 * dp + (cell % 7 + 0.5f) * (v.width - 14 * dp) / 7, 24 * dp + (cell / 7 + 0.5f) * (v.height - 32 * dp) / 6)
    }

    @Test
    fun monthTotals_otherMonth_daySelection_hiddenAmounts() {
        val lastMonth = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -1) }
        val f = home(); val b = f.binding!!
        add(25.0, "expense"); add(100.0, "income"); add(40.0, "expense", day.format(lastMonth.time))
        until { b.amountView.text == "25.00" && b.rateView.text == "100.00" }
        assertEquals("75.00", b.remainingView.text.toString())
        val cal = b.calendarView
        // The calendar, the month header and the totals show one month, also after a day of it is tapped.
        val shown = { listOf(cal.year, cal.month, b.monthTitleText.text.toString(), b.amountView.text.toString()) }
        val last = listOf(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), "${lastMonth.get(Calendar.MONTH) + 1}月", "40.00")
        AppRun.finger(cal, cal.width * 0.2f, cal.height / 2f, cal.width * 0.6f)
        until { b.amountView.text == "40.00" }
        assertEquals(last, shown())
        tapDay(cal, lastMonth)
        until { f.viewModel.selectedDate.value != null }
        assertEquals(last, shown())
        assertEquals(day.format(lastMonth.time), f.viewModel.selectedDate.value)
        AppRun.finger(cal, cal.width * 0.8f, cal.height / 2f, -cal.width * 0.6f)
        until { b.amountView.text == "25.00" }
        tapDay(cal, (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) == 1) 2 else 1) })
        until { b.emptyText.text == "当天没有账单" }
        AppRun.tap(b.amountToggleButton!!)
        assertEquals("¥ ****", b.amountView.text.toString())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height, so the quick row lies inside the window
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the word's real width
    fun emptyMonth_showsZeroAndTheFirstRecordHint() {
        val f = home(); val b = f.binding!!
        until { b.emptyText.text == "还没有账单，记一笔吧" }
        assertEquals("我的账本", f.headerBinding!!.ledgerName.text.toString())
        assertEquals("0.00", b.amountView.text.toString())
        assertEquals(View.VISIBLE, b.emptyHint.visibility)
        fingerOn((b.quickExpenseButton.parent as ViewGroup).getChildAt(1)) // the word 支出 on the button
        assertEquals("expense", shadowOf(f.requireActivity()).nextStartedActivity.getStringExtra("initial_type"))
        fingerOn(b.quickIncomeButton)
        assertEquals("income", shadowOf(f.requireActivity()).nextStartedActivity.getStringExtra("initial_type"))
    }

    @Test
    fun rowDeleteWithUndo_edit_andQuickSheet() {
        val f = home()
        val id = add(30.0, "expense")
        until { f.binding!!.billList.adapter!!.itemCount == 2 }
        AppRun.tap(swipeOpen(f).binding.seventhText)
        until { f.requireActivity().findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        assertEquals(0, bills().size)
        AppRun.tap(f.requireActivity().findViewById<View>(com.google.android.material.R.id.snackbar_action))
        until { bills().map { it.id } == listOf(id) }
        until { f.binding!!.billList.findViewHolderForAdapterPosition(1) != null }
        AppRun.tap(swipeOpen(f).binding.eighthText)
        val edit = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(AddRecordActivity::class.java.name, edit.component!!.className)
        assertEquals(id, edit.getLongExtra("transaction_id", -1))
        AppRun.tap(f.binding!!.totalsRow)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = f.parentFragmentManager.findFragmentByTag("QuickBillsSheet") as QuickBillsSheet
        until { sheet.adapter.itemCount == 2 }
    }

    @Test
    fun sentenceByTheCloud_thenWithTheCloudDown_localParserBillIsConfirmedAndSaved() {
        val f = home()
        f.parseText("打车到公司18块5")
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(2131296382) != null }
        val cloudConfirm = ShadowDialog.getLatestDialog()
        AppRun.tap(cloudConfirm.findViewById<View>(2131296382))
        until { bills().isNotEmpty() }
        // One cloud bill of 18.5, noted with the words before its amount.
        assertEquals(listOf(18.5 to "打车到公司"), bills().map { it.amount to it.note })
        server.close()
        f.parseText("午饭 25 元")
        until { ShadowDialog.getLatestDialog().let { it !== cloudConfirm && it?.findViewById<View>(2131296382) != null } }
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById<View>(2131296382))
        until { bills().size == 2 }
        val saved = bills().single { it.amount != 18.5 }
        assertEquals(25.0, saved.amount, 0.0)
        assertEquals("expense", saved.type)
        assertEquals("food", saved.category)
        assertEquals(today, saved.date)
    }

    @Test
    fun twoAmounts_previewRowRemovedIsNotSaved() {
        val f = home()
        f.parseText("午饭25元，打车18元")
        until { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(2131297085)?.adapter?.itemCount == 2 }
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(2131297085)
        AppRun.idle()
        AppRun.tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.btn_item_delete))
        assertEquals(1, list.adapter!!.itemCount)
        AppRun.tap(sheet.findViewById(2131296419))
        until { bills().isNotEmpty() }
        assertEquals(listOf(18.0), bills().map { it.amount })
    }

    @Test
    fun sentenceWithNoAmount_asksForManualEntry() {
        val f = home()
        f.parseText("今天吃了顿饭")
        until { ShadowToast.getTextOfLatestToast() == "未能识别到金额，请手动输入" }
        assertEquals(AddRecordActivity::class.java.name, shadowOf(f.requireActivity()).nextStartedActivity.component!!.className)
        assertEquals(0, bills().size)
    }

    @Test
    fun receiptImageWithoutARecognizer_savesNothing() {
        val f = home()
        val png = File(app.cacheDir, "receipt.png")
        png.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        f.runOcrOnImage(Uri.fromFile(png))
        until { ShadowToast.getTextOfLatestToast() == "图片处理失败，请重试" }
        assertEquals(0, bills().size)
    }

    @Test
    fun rowTapOpensTheDetail_copySavesASecondBill() {
        val f = home()
        val id = add(30.0, "expense")
        until { f.binding!!.billList.adapter!!.itemCount == 2 }
        AppRun.tap(row(f).binding.itemLayout)
        val detail = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(BillDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(id, detail.getLongExtra("bill_id", -1))
        AppRun.tap(swipeOpen(f).binding.sixthText)
        val copy = AppRun.follow(f.requireActivity(), AddRecordActivity::class.java)
        AppRun.idle()
        AppRun.tap((copy.supportFragmentManager.findFragmentByTag("AddRecordFragment") as AddRecordFragment).binding!!.submitButton)
        until { bills().size == 2 }
        assertEquals(listOf(30.0, 30.0), bills().map { it.amount })
    }

    @Test
    fun recordedAudio_goesToTheCloud_thenAnExampleIsConfirmedAndSaved() {
        val f = home()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The sheet pulses as long as it listens: frames then run only as far as the clock is moved on, so a tap's idle ends.
        ShadowChoreographer.setPaused(true)
        AppRun.tap(f.binding!!.micButton)
        // What the microphone wrote into the file the recorder was given.
        File(shadowOf(f.recorder!!).outputPath).writeBytes(ByteArray(4000) { it.toByte() })
        AppRun.idle(100)
        AppRun.tap(f.recordingDialog!!.findViewById<View>(R.id.voiceConfirm)!!)
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.voiceErrorMsg) != null }
        val error = ShadowDialog.getLatestDialog()
        assertEquals("语音识别不可用，请在本地解析", error.findViewById<TextView>(R.id.voiceErrorMsg).text.toString())
        // Laid out, like the sheet below, only once the clock has moved past its first frame.
        until { error.findViewById<View>(R.id.voiceExample2).width > 0 }
        AppRun.tap(error.findViewById<View>(R.id.voiceExample2))
        // With frames paused the sheet is laid out only once the clock has moved past its first frame.
        until { (ShadowDialog.getLatestDialog()?.findViewById<View>(2131296382)?.width ?: 0) > 0 }
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById<View>(2131296382))
        until { bills().isNotEmpty() }
        assertEquals(25.0, bills().single().amount, 0.0)
        assertEquals("打车", bills().single().note)
        assertEquals("other", bills().single().category)
    }

    @Test
    fun spokenTextIsReadLocally_tenThousandsFenAndTakeaway() {
        val f = home()
        assertEquals(200000.0, f.parseLocalBill("买车二十万元").amount, 0.0)
        assertEquals(5.03, f.parseLocalBill("停车5元3分").amount, 0.001)
        assertEquals("expense" to "餐饮", f.parseLocalBill("点外卖30元").let { it.type to it.category })
    }

    @Test
    @Config(shadows = [RecognizedText::class], instrumentedPackages = ["com.google.mlkit.vision.text"])
    fun screenshotPicked_recognizedReceiptIsConfirmedAndSaved() {
        val f = home()
        val png = File(app.cacheDir, "receipt.png")
        png.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A device creates this provider at launch; Robolectric creates providers only when asked.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.galtenor.xiaogou.mlkitinitprovider")
        RecognizedText.text = "好又多超市\n2025-03-05 12:30\n苹果 2件 12.00\n合计 58.50\n找零 1.50"
        AppRun.tap(f.binding!!.screenshotButton)
        AppRun.dialog().listView.let { it.performItemClick(it, 1, 0) }
        val pick = shadowOf(f.requireActivity()).nextStartedActivityForResult
        shadowOf(f.requireActivity()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(2131296382) != null }
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById<View>(2131296382))
        until { bills().isNotEmpty() }
        val saved = bills().single()
        assertEquals(58.5, saved.amount, 0.0)
        assertEquals("2025-03-05", saved.date)
        assertEquals("好又多超市", saved.note)
        assertEquals("shopping", saved.category)
    }
}

/** Stands in for the on-device text recognizer in one test: it "reads" [text] from any image. */
@Implements(TextRecognition::class)
class RecognizedText {
    companion object {
        var text = ""
        @JvmStatic @Implementation
        fun getClient(options: TextRecognizerOptionsInterface): TextRecognizer =
            Proxy.newProxyInstance(TextRecognizer::class.java.classLoader, arrayOf(TextRecognizer::class.java)) { _, m, _ ->
                if (m.name == "process") Tasks.forResult(Text(text, emptyList<Any>())) else null
            } as TextRecognizer
    }
}
