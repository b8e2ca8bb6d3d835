package com.galtenor.xiaogou.ui.search

import android.content.Context
import android.view.View
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.util.AppUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.R
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import stubs.CloudStubServer

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as XiaogouApp
    private lateinit var server: CloudStubServer

    @Before fun setUp() { server = AppRun.startServer(); AppRun.agreeConsent() }
    @After fun tearDown() = server.close()

    /** Guest sign-in, then Home's search entry (its 搜索 button). */
    private fun openSearch(): SearchActivity {
        val main = AppRun.signIn()
        AppRun.tap(main.findViewById<android.view.View>(R.id.btn_home_search))
        return AppRun.follow(main, SearchActivity::class.java)
    }

    @Test
    fun keywordWithTypeFilterFindsRecordsAndKeepsHistory() {
        runBlocking {
            app.database.transactionDao().insert(Transaction(amount = 25.0, type = "expense", category = "food", note = "coffee beans", date = "2026-03-02"))
            app.database.transactionDao().insert(Transaction(amount = 99.0, type = "income", category = "salary", note = "coffee refund", date = "2026-03-03"))
        }
        val a = openSearch()
        a.binding.d.setText("coffee")
        AppRun.waitFor { a.adapter.currentList.size == 2 }
        assertEquals(View.VISIBLE, a.binding.k.visibility)

        AppRun.tap(a.binding.g)
        AppRun.waitFor { a.adapter.currentList.map { it.bill.note } == listOf("coffee beans") }
        AppRun.tap(a.binding.h)
        AppRun.waitFor { a.adapter.currentList.map { it.bill.note } == listOf("coffee refund") }

        a.binding.d.setText("tea")
        AppRun.waitFor { a.adapter.currentList.isEmpty() && a.binding.i.visibility == View.VISIBLE }

        a.binding.d.setText("coffee")
        AppRun.tap(a.binding.b) // the 搜索 button
        assertEquals(listOf("coffee"), AppUtils.loadSearchHistory(a))
        AppRun.waitFor { a.adapter.currentList.size == 1 }
        val rv = a.binding.k as RecyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        AppRun.tap((rv.findViewHolderForAdapterPosition(0) as SearchResultViewHolder).binding.itemLayout)
        AppRun.follow(a, BillDetailActivity::class.java)
        a.binding.d.setText("") // an empty box shows the history with its 清空
        AppRun.waitFor { a.binding.e.isShown }
        AppRun.tap(a.binding.j)
        assertEquals(null, a.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("words", null))
    }
}
