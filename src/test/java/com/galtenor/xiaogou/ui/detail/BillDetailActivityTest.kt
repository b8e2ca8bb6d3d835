package com.galtenor.xiaogou.ui.detail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.AppRun.dialog
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.home.HomeFragment
import com.galtenor.xiaogou.ui.home.HomeRowHolder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.CloudStubServer

/** Personal bill detail, opened by tapping the bill on Home. */
@RunWith(RobolectricTestRunner::class)
class BillDetailActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as XiaogouApp
    private val dao get() = app.database.transactionDao()
    private lateinit var server: CloudStubServer

    @Before fun setUp() { server = AppRun.startServer(); AppRun.agreeConsent() }
    @After fun tearDown() = server.close()

    private fun all() = runBlocking { dao.getAll() }

    private fun positive() { AppRun.idle(); AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE)); AppRun.idle() }

    private fun openFromHome(): BillDetailActivity {
        val main = AppRun.signIn()
        val list = (main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0] as HomeFragment).binding!!.billList
        AppRun.waitFor { list.findViewHolderForAdapterPosition(1) != null }
        AppRun.tap((list.findViewHolderForAdapterPosition(1) as HomeRowHolder).binding.itemLayout)
        return AppRun.follow(main, BillDetailActivity::class.java)
    }

    private fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    @Test
    fun showsTheBill_editsNote_addsAndRemovesAnImage_refunds_copies_deletes() {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val id = runBlocking { dao.insert(Transaction(amount = 42.5, type = "expense", category = "food", note = "dinner", date = today)) }
        val a = openFromHome()
        AppRun.waitFor { a.findViewById<TextView>(R.id.amount_view).text.toString() == "-\u00A542.50" }

        AppRun.tap(a.findViewById<View>(R.id.third_layout))
        dialog().findViewById<EditText>(R.id.editText)!!.setText("team dinner")
        positive()
        AppRun.waitFor { all().single().note == "team dinner" }

        val picked = File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        AppRun.tap(a.findViewById<View>(R.id.first_button))
        dialog().listView.let { it.performItemClick(it, 1, 0) }
        AppRun.idle()
        val pick = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        AppRun.waitFor { all().single().imagePath.isNotEmpty() }
        val stored = File(all().single().imagePath)
        AppRun.tap(a.findViewById<View>(R.id.second_button)) // 查看图片
        val pages = ShadowDialog.getLatestDialog().findViewById<ViewPager2>(R.id.imagePager).getChildAt(0) as RecyclerView
        layout(pages)
        pages.getChildAt(0).performLongClick()
        AppRun.waitFor { all().single().imagePath.isEmpty() && !stored.exists() }

        AppRun.tap(a.findViewById<View>(R.id.refund_button))
        positive()
        AppRun.waitFor { a.isFinishing && all().any { it.type == "income" && it.note == "退款-team dinner" && it.amount == 42.5 } }

        val intent = Intent(app, BillDetailActivity::class.java).putExtra("bill_id", id)
        AppRun.tap(AppRun.launch(BillDetailActivity::class.java, intent).findViewById<View>(R.id.copy_button))
        positive()
        AppRun.waitFor { all().count { it.note == "team dinner" } == 2 }

        val c = AppRun.launch(BillDetailActivity::class.java, intent)
        AppRun.tap(c.findViewById<View>(R.id.target_layout))
        AppRun.waitFor { c.isFinishing && all().none { it.id == id } }
        assertEquals(2, all().size)
    }
}
