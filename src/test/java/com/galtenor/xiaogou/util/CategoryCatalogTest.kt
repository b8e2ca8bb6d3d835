package com.galtenor.xiaogou.util

import androidx.room.Room
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CategoryCatalogTest {
    @After
    fun reset() = CategoryCatalog.setConfig(emptyList(), emptySet(), emptyList(), emptyList())

    @Test
    fun defaultsSeededThenReorderedWithCustomAndHidden() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), XiaogouDatabase::class.java).build()
        db.categoryDao().upsertAll(CategoryCatalog.toCategories())
        assertEquals(18, db.categoryDao().getCategoryCount())
        db.close()
        assertEquals("food", CategoryCatalog.getDefaultCategory("expense").id)

        val coffee = CategoryDef2("custom_1", "咖啡", R.drawable.ic_cat_coffee, "expense", 100, false, "ic_cat_coffee", "#C97B5A")
        CategoryCatalog.setConfig(listOf(coffee), setOf("transport"), listOf("custom_1", "shopping", "food"), emptyList())
        val ordered = CategoryCatalog.getOrderedCategories("expense").map { it.id }
        assertEquals(listOf("custom_1", "shopping", "food"), ordered.takeLast(3))
        assertEquals("transport", ordered.first())
        val visible = CategoryCatalog.getVisibleCategories("expense").map { it.id }
        assertFalse("transport" in visible)
        assertEquals("daily", CategoryCatalog.getDefaultCategory("expense").id)
        assertEquals("custom_1", CategoryCatalog.findByName("咖啡")?.id)
        assertEquals("咖啡", CategoryCatalog.getDisplayName("custom_1"))
    }
}
