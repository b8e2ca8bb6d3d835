package com.galtenor.xiaogou.ui.bills

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.model.Transaction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.galtenor.xiaogou.AppRun
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BillsListActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as XiaogouApp
    private val dao get() = app.database.transactionDao()
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    private fun seed() = runBlocking {
        dao.insert(Transaction(amount = 12.0, type = "expense", category = "food", note = "lunch noodles", date = today))
        dao.insert(Transaction(amount = 8.0, type = "expense", category = "transport", note = "bus", date = today))
        dao.insert(Transaction(amount = 300.0, type = "income", category = "salary", note = "bonus", date = today))
    }


    private fun notes(a: BillsListActivity) = a.adapter.snapshot().items.filterIsInstance<BillRow>().map { it.bill.note }.sorted()

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun calendarShowsDayTotals() {
        seed()
        val a = AppRun.launch(BillsListActivity::class.java)
        a.binding.calendarToggle.performClick()
        AppRun.waitFor { a.getViewModel().calendarDays.value?.get(today)?.expense == 20.0 }
        assertEquals(View.VISIBLE, a.binding.calendarView.visibility)
        assertEquals(300.0, a.getViewModel().calendarDays.value!![today]!!.income, 0.0)
    }

    @Test
    fun batchDeleteCountsNonNumericIdsAsFailedOutsideCollabMode() {
        seed()
        val a = AppRun.launch(BillsListActivity::class.java)
        AppRun.waitFor { notes(a).size == 3 }
        val bill = a.adapter.snapshot().items.filterIsInstance<BillRow>().first().bill
        var done = -1
        a.getViewModel().batchDelete(listOf(bill, bill.copy(id = "remote-1"))) { done = it }
        AppRun.waitFor { done >= 0 }
        assertEquals(1, done)
    }

    private fun press(a: BillsListActivity, note: String, long: Boolean) {
        val rv = a.binding.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val pos = a.adapter.snapshot().items.indexOfFirst { it is BillRow && it.bill.note == note }
        val row = (rv.findViewHolderForAdapterPosition(pos) as BillItemViewHolder).binding.itemLayout
        if (long) row.performLongClick() else row.performClick()
    }

    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }
}
