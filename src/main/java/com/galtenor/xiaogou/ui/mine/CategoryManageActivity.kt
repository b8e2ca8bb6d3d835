/*
 * Category management: expense / income lists of built-in and custom categories, drag to reorder
 * (ReorderCallback), row options (CategoryOptionsLambda → DialogActionListener: edit, hide, delete,
 * merge) and the add / edit dialog with icon groups, icons and colours (CategorySaveClickListener).
 */
package com.galtenor.xiaogou.ui.mine

import base.BaseActivity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ActivitySubCategoryManageBinding
import app.databinding.IconPickerBinding
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.ui.collab.CollabListAdapter
import com.galtenor.xiaogou.ui.home.HomeCallbackAction
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2
import com.galtenor.xiaogou.util.ThemeManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.jvm.internal.Ref

@AndroidEntryPoint
class CategoryManageActivity : BaseActivity(18) {

    @Inject lateinit var transactionRepository: TransactionRepository

    lateinit var binding: ActivitySubCategoryManageBinding
    lateinit var adapter: CollabListAdapter
    var categoryType = "expense"
    val categories = ArrayList<CategoryDef2>()
    val itemTouchHelper: ItemTouchHelper by lazy { AdapterProviderLambda(this, 0)() as ItemTouchHelper }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivitySubCategoryManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        listOf(binding.btnBack, binding.btnAdd, binding.btnTypeExpense, binding.btnTypeIncome)
            .forEachIndexed { i, v -> v.setOnClickListener(CategoryClickListener(this, i)) }
        adapter = CollabListAdapter(this, CategoryOptionsLambda(this, 0), CategoryOptionsLambda(this, 1))
        binding.rvCategories.layoutManager = LinearLayoutManager(this)
        binding.rvCategories.adapter = adapter
        itemTouchHelper.attachToRecyclerView(binding.rvCategories)
        switchType("expense")
    }

    fun switchType(type: String) {
        categoryType = type
        binding.btnTypeExpense.setBackgroundResource(if (type == "expense") R.drawable.bg_chip_selected else R.drawable.bg_chip)
        binding.btnTypeIncome.setBackgroundResource(if (type == "income") R.drawable.bg_chip_selected else R.drawable.bg_chip)
        reloadCategories()
    }

    fun reloadCategories() {
        categories.clear()
        categories.addAll(CategoryCatalog.getOrderedCategories(categoryType))
        adapter.notifyDataSetChanged()
        binding.tvEmpty.visibility = if (categories.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Moves the bills of [def] to [target], then deletes a custom [def] or hides a built-in one. */
    suspend fun mergeCategory(def: CategoryDef2, target: CategoryDef2) {
        val moved = transactionRepository.transactionDao.renameCategory(target.id, def.id)
        if (def.builtin) {
            if (!CategoryCatalog.isHidden(def.id)) AppUtils.toggleHiddenCategory(this, def.id)
        } else {
            AppUtils.removeCustomCategory(this, def.id)
        }
        reloadCategories()
        Toast.makeText(this, "已将 $moved 笔账单合并到「${target.name}」", Toast.LENGTH_SHORT).show()
    }

    fun showCategoryDialog(isNew: Boolean, def: CategoryDef2?) {
        val picker = IconPickerBinding.inflate(layoutInflater)
        val selectedIcon = Ref.IntRef().apply { element = def?.iconRes ?: CategoryCatalog.iconGroups.first().icons.first() }
        val selectedColor = Ref.ObjectRef<String>().apply { element = def?.let { CategoryCatalog.getColorHex(it.id) } ?: "#C97B5A" }
        val previewBg = CollabUtil.createShapeDrawable(1)
        picker.previewIcon.background = previewBg
        picker.nameField.setText(def?.name.orEmpty())
        val iconAdapter = IconPickerAdapter(CategoryCatalog.iconGroups.first().icons, IconSelectLambda(previewBg, picker.previewIcon, selectedIcon, selectedColor))
        iconAdapter.selectedIcon = selectedIcon.element
        iconAdapter.selectedColor = selectedColor.element
        picker.iconList.layoutManager = GridLayoutManager(this, 6)
        picker.iconList.adapter = iconAdapter
        picker.colorList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        picker.colorList.adapter = CollabListAdapter(
            CategoryCatalog.colorPalette, selectedColor.element,
            HomeCallbackAction(selectedColor, iconAdapter, previewBg, picker.previewIcon, selectedIcon),
        )
        populateCategoryChips(picker, this, iconAdapter, 0)
        applyCategoryStyle(previewBg, picker.previewIcon, selectedIcon, selectedColor)
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(if (isNew) "添加分类" else getString(R.string.category_edit))
            .setView(picker.root)
            .setPositiveButton(R.string.save, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.setOnShowListener(CategoryDialogShowListener(picker.nameField, this, def, dialog, selectedIcon, selectedColor, isNew))
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun applyCategoryStyle(background: GradientDrawable, icon: ImageView, selectedIcon: Ref.IntRef, selectedColor: Ref.ObjectRef<String>) {
            icon.setImageResource(selectedIcon.element)
            background.setColor(runCatching { Color.parseColor(selectedColor.element) }.getOrDefault(Color.parseColor("#C97B5A")))
            icon.setColorFilter(Color.WHITE)
        }

        /** The icon group tabs, [selected] highlighted; a tab shows its group's icons. */
        @JvmStatic
        fun populateCategoryChips(binding: IconPickerBinding, activity: CategoryManageActivity, adapter: IconPickerAdapter, selected: Int) {
            binding.groupTabs.removeAllViews()
            CategoryCatalog.iconGroups.forEachIndexed { i, group ->
                val tab = TextView(activity).apply {
                    setText(group.nameRes)
                    setPadding(24, 12, 24, 12)
                    setBackgroundResource(if (i == selected) R.drawable.bg_chip_selected else R.drawable.bg_chip)
                    setOnClickListener(TabClickListener(adapter, group, i, binding, activity))
                }
                binding.groupTabs.addView(tab)
            }
        }
    }
}
