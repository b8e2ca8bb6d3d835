package com.galtenor.xiaogou.ui.search

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.util.AppUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as XiaogouApp

    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(30)
        }
        assertTrue("condition not reached", check())
    }

    @Test
    fun keywordWithTypeFilterFindsRecordsAndKeepsHistory() {
        runBlocking {
            app.database.transactionDao().insert(Transaction(amount = 25.0, type = "expense", category = "food", note = "coffee beans", date = "2026-03-02"))
            app.database.transactionDao().insert(Transaction(amount = 99.0, type = "income", category = "salary", note = "coffee refund", date = "2026-03-03"))
        }
        val a = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        a.binding.d.setText("coffee")
        waitFor { a.adapter.currentList.size == 2 }
        assertEquals(View.VISIBLE, a.binding.k.visibility)

        a.binding.g.performClick()
        waitFor { a.adapter.currentList.map { it.bill.note } == listOf("coffee beans") }
        a.binding.h.performClick()
        waitFor { a.adapter.currentList.map { it.bill.note } == listOf("coffee refund") }

        a.binding.d.setText("tea")
        waitFor { a.adapter.currentList.isEmpty() && a.binding.i.visibility == View.VISIBLE }

        a.binding.d.setText("coffee")
        a.binding.d.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("coffee"), AppUtils.loadSearchHistory(a))
        a.binding.j.performClick()
        assertEquals(null, a.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("words", null))
    }
}
