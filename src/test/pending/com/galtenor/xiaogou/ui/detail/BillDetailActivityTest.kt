package com.galtenor.xiaogou.ui.detail

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.model.Transaction
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.galtenor.xiaogou.AppRun
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BillDetailActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as XiaogouApp
    private val dao get() = app.database.transactionDao()


    private fun all() = runBlocking { dao.getAll() }

    private fun positive() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun showsEditsRefundsCopiesAndDeletesABill() {
        val id = runBlocking { dao.insert(Transaction(amount = 42.5, type = "expense", category = "food", note = "dinner", date = "2026-02-10")) }
        val a = AppRun.launch(BillDetailActivity::class.java, Intent(app, BillDetailActivity::class.java).putExtra("bill_id", id))
        val root = a.findViewById<View>(android.R.id.content)
        AppRun.waitFor { root.findViewsWithText(arrayListOf(), "-\u00A542.50", View.FIND_VIEWS_WITH_TEXT).isNotEmpty() }

        a.findViewById<View>(com.galtenor.xiaogou.R.id.third_layout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(com.galtenor.xiaogou.R.id.editText)!!.setText("team dinner")
        positive()
        AppRun.waitFor { all().single().note == "team dinner" }

        val img = File(a.cacheDir, "receipt.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        a.addImage(img.path)
        AppRun.waitFor { all().single().imagePath == img.path }
        a.showImagePreview(0)
        val pages = ShadowDialog.getLatestDialog().findViewById<ViewPager2>(com.galtenor.xiaogou.R.id.imagePager).getChildAt(0) as RecyclerView
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pages.layout(0, 0, 1080, 1920)
        pages.getChildAt(0).performLongClick()
        AppRun.waitFor { all().single().imagePath.isEmpty() && !img.exists() }

        a.findViewById<View>(com.galtenor.xiaogou.R.id.refund_button).performClick()
        positive()
        AppRun.waitFor { all().any { it.type == "income" && it.note == "退款-team dinner" && it.amount == 42.5 } }

        val b = AppRun.launch(BillDetailActivity::class.java, Intent(app, BillDetailActivity::class.java).putExtra("bill_id", id))
        b.findViewById<View>(com.galtenor.xiaogou.R.id.copy_button).performClick()
        positive()
        AppRun.waitFor { all().count { it.note == "team dinner" } == 2 }

        val c = AppRun.launch(BillDetailActivity::class.java, Intent(app, BillDetailActivity::class.java).putExtra("bill_id", id))
        c.findViewById<View>(com.galtenor.xiaogou.R.id.target_layout).performClick()
        AppRun.waitFor { all().none { it.id == id } }
        assertTrue(c.isFinishing)
    }
}
