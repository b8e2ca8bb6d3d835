/*
 * Shows a bottom sheet for choosing a second-level category under one parent, with chips in three
 * groups: the recent labels passed in, presets from SubCategoryStore, and the user's custom labels
 * for that parent. A inflates and binds the view, H expands the sheet and J fills the chips and
 * wires the buttons. So binding must be set before J runs, and B nulls it again. Every chip click
 * hands its label to onPick. A successful custom addition first writes the new name into
 * SubCategoryStore, then reports it and calls dismiss().
 */
package com.galtenor.xiaogou.ui.add

import com.google.android.material.bottomsheet.BottomSheetDialog
import android.os.Bundle
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.ChipGroup
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryDef2
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.SubCategoryStore
import app.databinding.AddTransactionBinding

/**
 * current is the label drawn as selected; an empty string means none is selected and hides the
 * clear button.
 */
class SubCategorySheet(
    val parent: CategoryDef2,
    val current: String,
    val recent: List<String>,
    val onPick: CategoryPickCallback,
    val onClear: AddRecordAction
) : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {
    /**
     * Non-null only between A and B; the methods below dereference it with !!, so calling them
     * outside that window throws.
     */
    var binding: AddTransactionBinding? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131493077, group, false)

        // 查找必需的子 View，缺失时按资源名报错
        fun <T : View> find(id: Int): T {
            @Suppress("UNCHECKED_CAST")
            return e4.a(view, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        val addButton: TextView = find(2131296442)
        val customChipGroup: ChipGroup = find(2131296542)
        val presetChipGroup: ChipGroup = find(2131296556)
        val recentChipGroup: ChipGroup = find(2131296557)
        val nameInput: EditText = find(2131296658)
        val parentIcon: ImageView = find(2131296752)
        val sectionLayout: LinearLayout = find(2131296843)
        val recentSection: LinearLayout = find(2131296857)
        val saveButton: TextView = find(2131297399)
        val titleText: TextView = find(2131297404)
        val clearButton: TextView = find(2131297406)
        val closeButton: TextView = find(2131297407)
        val customEmptyText: TextView = find(2131297416)
        val presetEmptyText: TextView = find(2131297507)
        val doneButton: TextView = find(2131297548)
        val root = view as LinearLayout
        binding = AddTransactionBinding(
            root,
            addButton,
            customChipGroup,
            presetChipGroup,
            recentChipGroup,
            nameInput,
            parentIcon,
            sectionLayout,
            recentSection,
            saveButton,
            titleText,
            clearButton,
            closeButton,
            customEmptyText,
            presetEmptyText,
            doneButton
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val sheet = dialog as? BottomSheetDialog
        // Acts only when the dialog is a BottomSheetDialog and has a behavior; otherwise the sheet
        // keeps its default state.
        sheet?.behavior?.let {
            // Opens the sheet fully expanded instead of at its peek height.
            it.state = BottomSheetBehavior.STATE_EXPANDED
            it.skipCollapsed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.parentIcon.setImageResource(parent.iconRes)
        binding!!.titleText.text = "${parent.name} · 二级分类"
        binding!!.closeButton.setOnClickListener { dismiss() }

        // Blank labels are dropped before visibility is decided, so a list of only blanks hides
        // the recent section just like an empty one.
        val recentItems = recent.filter { it.isNotBlank() }.toList()
        binding!!.recentSection.visibility = if (recentItems.isEmpty()) View.GONE else View.VISIBLE
        recentItems.forEach { label ->
            binding!!.recentChipGroup.addView(createChip(label, custom = false, recent = true))
        }

        val defaults = SubCategoryStore.getPresetSubCategories(parent.id)
        binding!!.presetEmptyText.visibility = if (defaults.isEmpty()) View.VISIBLE else View.GONE
        defaults.forEach { label ->
            binding!!.presetChipGroup.addView(createChip(label, custom = false, recent = false))
        }

        refreshCustomChips()
        // Clear is offered only while some label is currently selected.
        binding!!.clearButton.visibility = if (current.isNotEmpty()) View.VISIBLE else View.GONE
        binding!!.clearButton.setOnClickListener(SplitDialogClickListener(this, 1))
        // The add button, the save button and the keyboard action all go through the same
        // validation and save path.
        binding!!.addButton.setOnClickListener { addCustomSubCategory() }
        binding!!.saveButton.setOnClickListener { addCustomSubCategory() }
        binding!!.doneButton.setOnClickListener(SplitDialogClickListener(this, 4))
        binding!!.nameInput.setOnEditorActionListener { _, _, _ ->
            addCustomSubCategory()
            // Returning true marks any editor action as handled.
            true
        }
    }

    override fun getTheme(): Int = 2132017442

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), 2132017442)


    /**
     * Converts dp to pixels and truncates: with density 2.75, 13.dp() is 35.75, which becomes 35.
     */
    fun Int.dp(): Int = (this * resources.displayMetrics.density).toInt()

    /**
     * Style precedence is selected, then custom, then recent, then preset; a selected chip gets a
     * check-mark prefix and bold text in whichever group it appears.
     */
    fun createChip(label: String, custom: Boolean, recent: Boolean): TextView {
        val context = requireContext()
        val selected = label == current
        return TextView(context).apply {
            text = if (selected) "✓ $label" else label
            textSize = 12f
            gravity = Gravity.CENTER
            val horizontal = 13.dp()
            val vertical = 7.dp()
            setPadding(horizontal, vertical, horizontal, vertical)
            isClickable = true
            isFocusable = true
            background = androidx.appcompat.content.res.AppCompatResources.getDrawable(
                context,
                when {
                    selected -> 2131231010
                    custom -> 2131231008
                    else -> 2131231009
                }
            )
            setTextColor(
                when {
                    selected -> AppUtils.resolveCategoryIcon(context, 2131100540)
                    custom -> ThemeManager.resolveThemeColor(context, 2130968719)
                    recent -> AppUtils.resolveCategoryIcon(context, 2131100531)
                    else -> AppUtils.resolveCategoryIcon(context, 2131100533)
                }
            )
            if (selected) paint.isFakeBoldText = true
            // The reported label never carries the check-mark prefix, even for the selected chip.
            setOnClickListener { onPick.invoke(label) }
        }
    }

    fun refreshCustomChips() {
        // Removing existing chips first keeps repeated calls from duplicating them.
        binding!!.customChipGroup.removeAllViews()
        val customs = SubCategoryStore.getSubCategories(requireContext(), parent.id)
        binding!!.customEmptyText.visibility = if (customs.isEmpty()) View.VISIBLE else View.GONE
        customs.forEach { label ->
            val chip = createChip(label, custom = true, recent = false)
            // Only custom chips get a long-click handler, and each handler carries its own label.
            chip.setOnLongClickListener(CustomCategoryLongClickListener(this, 0, label))
            binding!!.customChipGroup.addView(chip)
        }
    }

    fun addCustomSubCategory() {
        // raw is already trimmed here, so the second trim yields the same string and onPick
        // receives exactly the stored name.
        val raw = binding!!.nameInput.text?.toString()?.trim().orEmpty()
        val context = requireContext()
        val parentId = parent.id
        val name = raw.trim()
        // Checks run in order and the first failure wins; an 11-character name is rejected for
        // length before any duplicate lookup, and duplicates match only by exact string equality.
        val error: String? = when {
            name.isEmpty() -> "名称不能为空"
            name.length > 10 -> "名称最多 10 个字"
            SubCategoryStore.getPresetSubCategories(parentId).contains(name) -> "系统预设中已有该小类，直接选择即可"
            SubCategoryStore.getSubCategories(context, parentId).contains(name) -> "已存在同名自定义小类"
            else -> {
                // 新名称排在该父类自定义小类列表的最前面
                val map = SubCategoryStore.readSubCategoryMap(context, "parent_customs_json")
                val existing = map[parentId] ?: emptyList()
                // The whole map is written back with only this parent's list replaced, so other
                // parents' entries carry over unchanged.
                SubCategoryStore.saveSubCategoryMap(context, "parent_customs_json", map + (parentId to (listOf(name) + existing)))
                SubCategoryStore.recordUsage(context, parentId, name)
                null
            }
        }
        // On error the sheet stays open with the message on the input, and nothing is stored or
        // reported.
        if (error != null) {
            binding!!.nameInput.error = error
            return
        }
        onPick.invoke(raw)
        dismiss()
    }
}
