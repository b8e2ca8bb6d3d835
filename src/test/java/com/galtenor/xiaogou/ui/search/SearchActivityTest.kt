package com.galtenor.xiaogou.ui.search

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.util.AppUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.galtenor.xiaogou.AppRun
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as XiaogouApp


    @Test
    fun keywordWithTypeFilterFindsRecordsAndKeepsHistory() {
        runBlocking {
            app.database.transactionDao().insert(Transaction(amount = 25.0, type = "expense", category = "food", note = "coffee beans", date = "2026-03-02"))
            app.database.transactionDao().insert(Transaction(amount = 99.0, type = "income", category = "salary", note = "coffee refund", date = "2026-03-03"))
        }
        val a = AppRun.launch(SearchActivity::class.java)
        a.binding.d.setText("coffee")
        AppRun.waitFor { a.adapter.currentList.size == 2 }
        assertEquals(View.VISIBLE, a.binding.k.visibility)

        a.binding.g.performClick()
        AppRun.waitFor { a.adapter.currentList.map { it.bill.note } == listOf("coffee beans") }
        a.binding.h.performClick()
        AppRun.waitFor { a.adapter.currentList.map { it.bill.note } == listOf("coffee refund") }

        a.binding.d.setText("tea")
        AppRun.waitFor { a.adapter.currentList.isEmpty() && a.binding.i.visibility == View.VISIBLE }

        a.binding.d.setText("coffee")
        a.binding.d.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("coffee"), AppUtils.loadSearchHistory(a))
        a.binding.j.performClick()
        assertEquals(null, a.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("words", null))
    }
}
