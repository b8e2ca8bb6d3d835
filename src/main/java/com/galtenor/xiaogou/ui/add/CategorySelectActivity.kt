/* Lists the visible categories of the "type" extra; a tap returns the category id as the "selected" extra. */
package com.galtenor.xiaogou.ui.add

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.galtenor.xiaogou.util.CategoryCatalog

class CategorySelectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val categories = CategoryCatalog.getVisibleCategories(intent.getStringExtra("type") ?: "expense")
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, categories.map { it.name })
            setOnItemClickListener { _, _, position, _ ->
                setResult(RESULT_OK, Intent().putExtra("selected", categories[position].id))
                finish()
            }
        })
    }
}
