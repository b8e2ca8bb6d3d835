/*
 * Merchant memory: the merchants learned from payment notifications with their category, newest
 * first. A row asks to delete that memory (ItemClickListener 2); the clear button empties it all.
 */
package com.galtenor.xiaogou.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.MerchantMemory
import com.galtenor.xiaogou.util.ThemeManager
import com.google.android.material.appbar.MaterialToolbar

class MerchantMemoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_memory)
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener(ViewClickListener(0, this))
        findViewById<View>(R.id.btn_clear).setOnClickListener(ViewClickListener(1, this))
        populateRecordList()
    }

    fun populateRecordList() {
        val memories = MerchantMemory.loadMemory(this).mapNotNull { (key, obj) -> MerchantMemory.toSuggestion(key, obj) }
            .sortedByDescending { it.lastUsedAt }
        val list = findViewById<LinearLayout>(R.id.memory_list)
        list.removeAllViews()
        for (memory in memories) {
            list.addView(TextView(this).apply {
                val category = memory.categoryId?.let { CategoryCatalog.getDisplayName(it) } ?: "-"
                text = "${memory.merchantKey} → $category（${memory.hits} 次）"
                setPadding(36, 24, 36, 24)
                setOnClickListener(ItemClickListener(this@MerchantMemoryActivity, 2, memory))
            })
        }
        findViewById<View>(R.id.tv_empty).visibility = if (memories.isEmpty()) View.VISIBLE else View.GONE
    }
}
