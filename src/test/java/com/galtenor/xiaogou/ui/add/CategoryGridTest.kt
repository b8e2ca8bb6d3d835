package com.galtenor.xiaogou.ui.add

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The add screen's category grid: manage tile first, selection kept valid, taps and long presses routed. */
@RunWith(RobolectricTestRunner::class)
class CategoryGridTest {
    private val picked = mutableListOf<String>()
    private val adapter = CategoryAdapter({ picked += "select:" + it.id }, { picked += "manage:" + it.type }, { picked += "reorder:" + it.id })
    private val parent = Robolectric.buildActivity(Activity::class.java).setup().get().let { a -> FrameLayout(a).also { a.setContentView(it) } }

    private fun cell(position: Int) =
        adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }.itemView.also { parent.addView(it) }

    @Test
    fun unknownSelectionFallsBackToFirstCategoryAndTapsAreRouted() {
        val income: ArrayList<CategoryDef2> = CategoryCatalog.getVisibleCategories("income")
        adapter.submitCategories("no_such_id", income)
        assertEquals("__category_manage__", adapter.currentList[0].id)
        assertEquals(income.first().id, adapter.selectedId)
        assertEquals(income.first().name, (cell(1).findViewById<TextView>(com.galtenor.xiaogou.R.id.tvName)).text.toString())

        AppRun.tap(cell(0))
        assertTrue(cell(0).performLongClick().not())
        val second = income[1].id
        AppRun.tap(cell(2))
        AppRun.tap(cell(2))
        cell(2).performLongClick()
        assertEquals(listOf("manage:income", "select:$second", "reorder:$second"), picked)
        assertEquals(second, adapter.selectedId)

        adapter.selectCategory("__category_manage__")
        assertEquals(second, adapter.selectedId)
    }
}
