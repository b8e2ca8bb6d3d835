/*
 * Screen for managing subcategories under a parent category. onCreate binds the views, wires the
 * click and adapter dispatchers, then calls switchType("expense"). switchType rebuilds the parent
 * chip row and selects the first chip. selectParent highlights that chip and calls refreshList,
 * which loads the stored subcategories. selectedType, selectedParentId and chipList are shared
 * state that the dispatcher classes also read. Dragging a row reorders the adapter and saves the
 * new order.
 */
package com.galtenor.xiaogou.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.collab.CollabAdapter
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.SubCategoryStore
import com.galtenor.xiaogou.util.ThemeManager
import app.databinding.ActivitySubCategoryManageBinding

class SubCategoryManageActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other method runs; switchType and refreshList would throw if
     * called earlier.
     */
    lateinit var binding: ActivitySubCategoryManageBinding
    lateinit var adapter: CollabAdapter
    /**
     * Compared only against "expense"; any other value is treated as income when styling the type
     * buttons.
     */
    var selectedType: String = "expense"
    /**
     * An empty string means no parent is selected; add, edit and delete all check for it and do
     * nothing when it is empty.
     */
    var selectedParentId: String = ""
    val items = ArrayList<String>()
    val chipList = ArrayList<Pair<String, TextView>>() // 父类 chip 列表：parentId + view

    /**
     * Lazy, so it is built when onCreate attaches it. On a move it takes both adapter positions
     * and only acts when they differ. It then moves the item and saves the adapter's whole new
     * list under the current parent. For example, dragging row 3 onto row 1 calls move(3, 1) and
     * then saves.
     */
    val dragHelper: ItemTouchHelper by lazy {
        AdapterProviderLambda(this, 1)() as ItemTouchHelper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the chosen theme is in place when views are inflated.
        setTheme(ThemeManager.getTheme(this))
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_sub_category_manage, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // A null result from e4.a for any required id throws missingView, which names that
        // resource in the message.
        val btnAdd = e4.a(root, R.id.btn_add) as ImageView? ?: throw missingView(R.id.btn_add)
        val btnBack = e4.a(root, R.id.btn_back) as ImageView? ?: throw missingView(R.id.btn_back)
        val btnTypeExpense = e4.a(root, R.id.btn_type_expense) as TextView? ?: throw missingView(R.id.btn_type_expense)
        val btnTypeIncome = e4.a(root, R.id.btn_type_income) as TextView? ?: throw missingView(R.id.btn_type_income)
        val chipGroupParent = e4.a(root, R.id.chip_group_parent) as LinearLayout? ?: throw missingView(R.id.chip_group_parent)
        val rvCategories = e4.a(root, R.id.rv_categories) as RecyclerView? ?: throw missingView(R.id.rv_categories)
        val tvEmpty = e4.a(root, R.id.tv_empty) as TextView? ?: throw missingView(R.id.tv_empty)
        // Assumes the layout root is a LinearLayout; any other root type would throw a
        // ClassCastException here.
        val rootLayout = root as LinearLayout
        binding = ActivitySubCategoryManageBinding(rootLayout, btnAdd, btnBack, btnTypeExpense, btnTypeIncome, chipGroupParent, rvCategories, tvEmpty)
        setContentView(rootLayout)

        // 状态栏
        window.statusBarColor = getColor(R.color.bg)
        // Light-status-bar mode is turned off so the status bar icons stay light against the bg
        // colour.
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = false

        // Kinds match SubCategoryClickDispatcher: 0 closes the screen, 1 adds, 2 selects expense,
        // 3 selects income.
        binding.btnBack.setOnClickListener(SubCategoryClickDispatcher(this, 0))
        binding.btnAdd.setOnClickListener(SubCategoryClickDispatcher(this, 1))
        binding.btnTypeExpense.setOnClickListener(SubCategoryClickDispatcher(this, 2))
        binding.btnTypeIncome.setOnClickListener(SubCategoryClickDispatcher(this, 3))

        // 子类回调：编辑、删除、拖拽
        adapter = CollabAdapter(
            { SubCategoryDialogDispatcher(this, 2)(it) },
            { SubCategoryDialogDispatcher(this, 3)(it) },
            { SubCategoryDialogDispatcher(this, 4)(it) }
        )

        binding.rvCategories.layoutManager = LinearLayoutManager(this)
        binding.rvCategories.adapter = adapter
        // Attached after the adapter is set, so drags see live adapter positions.
        dragHelper.attachToRecyclerView(binding.rvCategories)

        // Builds the initial chips and list; without this call the list would stay unfilled.
        switchType("expense")
    }

    fun switchType(type: String) {
        selectedType = type
        val isExpense = type == "expense"

        val expenseBg = if (isExpense) R.drawable.bg_chip_selected else R.drawable.bg_chip
        val incomeBg = if (!isExpense) R.drawable.bg_chip_selected else R.drawable.bg_chip
        binding.btnTypeExpense.setBackgroundResource(expenseBg)
        binding.btnTypeExpense.setTextColor(getColor(if (isExpense) R.color.white else R.color.on_surface_var))
        binding.btnTypeIncome.setBackgroundResource(incomeBg)
        binding.btnTypeIncome.setTextColor(getColor(if (!isExpense) R.color.white else R.color.on_surface_var))

        // 重建父类 chip 行
        binding.chipGroupParent.removeAllViews()
        // Cleared together with the views so selectParent never sees ids left over from the other
        // type.
        chipList.clear()
        // If no categories are visible for the type, the defaults are used so the chip row is not
        // empty.
        val parents = CategoryCatalog.getVisibleCategories(selectedType)
            .ifEmpty { CategoryCatalog.getDefaultCategories(selectedType) }
        for (parent in parents) {
            val chip = TextView(this).apply {
                text = parent.name
                textSize = 13f
                gravity = android.view.Gravity.CENTER
                // Padding and margin values are raw pixels, not dp.
                setPadding(36, 18, 36, 18)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = 18 }
                setOnClickListener { selectParent(parent.id) }
            }
            binding.chipGroupParent.addView(chip)
            chipList.add(parent.id to chip)
        }

        // Selects the first chip; with no chips the id is "", and refreshList then shows the empty
        // state.
        val firstId = chipList.firstOrNull()?.first ?: ""
        selectParent(firstId)
    }

    fun selectParent(parentId: String) {
        selectedParentId = parentId
        // Only the chip whose id matches is highlighted; an unknown id leaves every chip
        // unselected.
        for ((id, view) in chipList) {
            val selected = id == parentId
            view.setBackgroundResource(if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip)
            view.setTextColor(getColor(if (selected) R.color.white else R.color.on_surface_var))
        }
        refreshList()
    }

    fun refreshList() {
        if (selectedParentId.isEmpty()) {
            items.clear()
            adapter.setData(items)
            binding.tvEmpty.visibility = View.VISIBLE
        } else {
            // Reads the map stored under "parent_lists_json"; a parent with no entry yields an
            // empty list and the empty view.
            val cats = SubCategoryStore.readSubCategoryMap(this, "parent_lists_json")[selectedParentId] ?: emptyList()
            items.clear()
            items.addAll(cats)
            adapter.setData(cats)
            binding.tvEmpty.visibility = if (cats.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** 简单的名称输入弹窗 */
    fun showNameDialog(title: String, prefill: String, message: String?, onConfirm: (String) -> Any?) {
        val input = EditText(this).apply {
            hint = getString(R.string.manage_subcategory_hint)
            setText(prefill)
            // Places the cursor after the prefilled text.
            setSelection(prefill.length)
            setPadding(48, 32, 48, 32)
        }
        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setView(input)
            .setPositiveButton(R.string.ok, DialogActionListener(onConfirm, input, this, 4))
            .setNegativeButton(R.string.cancel, null)
        // The message line is optional; the add dialog passes null and so shows none.
        if (message != null) {
            builder.setMessage(message)
        }
        builder.show()
    }
}
