/*
 * Shows a bottom-sheet form that either creates a saving goal or edits an existing one, and shares
 * the activity-scoped SavingGoalViewModel with the screen that opened it. onCreateView inflates
 * the layout and gathers its views into binding. onViewCreated then looks up the goal named by the
 * "goal_id" argument, prefills the form and wires the deadline row, save, cancel and delete
 * controls. The deadline lives in its own field, so the date picker callback and saveGoal read the
 * same value. Saving and deleting go through the view model, and the sheet dismisses only once
 * that call's callback runs.
 */
package com.galtenor.xiaogou.ui.wish

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.SavingGoal
import com.galtenor.xiaogou.ui.capital.HiltFragmentBase
import dagger.hilt.android.AndroidEntryPoint
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galtenor.xiaogou.databinding.WishActivityBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@AndroidEntryPoint
class SavingGoalEditSheet : HiltFragmentBase(1) {

    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! access assumes the view
     * currently exists.
     */
    var binding: WishActivityBinding? = null
    val viewModel: SavingGoalViewModel by activityViewModels()
    /**
     * Null puts the sheet in create mode; non-null means edit mode, which also reveals the delete
     * label.
     */
    var selectedGoal: SavingGoal? = null
    /**
     * An empty string means no deadline; it is shown as 不限 and saved unchanged.
     */
    var deadline: String = ""

    companion object {
        /**
         * Used both for the picked deadline and for createdAt, producing text such as four-digit
         * year, month and day joined by hyphens.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }

    /**
     * The sheet uses BottomSheetDialog with the bottom-sheet theme overlay, and onViewCreated casts
     * dialog back to this type.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog =
        BottomSheetDialog(requireContext(), R.style.ThemeOverlay_XiaoGou_BottomSheetDialog)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.wish_activity, container, false)
        // 依次查找必需的子视图，缺失时报告对应的资源名
        var missingId = R.id.save_button
        val saveButton = e4.a(view, R.id.save_button) as MaterialButton?
        if (saveButton != null) {
            missingId = R.id.delete_label
            val deleteLabel = e4.a(view, R.id.delete_label) as TextView?
            if (deleteLabel != null) {
                missingId = R.id.cancel_button
                val cancelButton = e4.a(view, R.id.cancel_button) as MaterialButton?
                if (cancelButton != null) {
                    missingId = R.id.name_input
                    val nameInput = e4.a(view, R.id.name_input) as TextInputEditText?
                    if (nameInput != null) {
                        missingId = R.id.amount_input
                        val amountInput = e4.a(view, R.id.amount_input) as TextInputEditText?
                        if (amountInput != null) {
                            missingId = R.id.deadline_layout
                            val deadlineLayout = e4.a(view, R.id.deadline_layout) as LinearLayout?
                            if (deadlineLayout != null) {
                                missingId = R.id.deadline_text
                                val deadlineText = e4.a(view, R.id.deadline_text) as TextView?
                                if (deadlineText != null) {
                                    missingId = R.id.title_text
                                    val titleText = e4.a(view, R.id.title_text) as TextView?
                                    if (titleText != null) {
                                        // The layout root must be a LinearLayout, or this cast
                                        // throws.
                                        val root = view as LinearLayout
                                        binding = WishActivityBinding(
                                            root, saveButton, deleteLabel, cancelButton, nameInput,
                                            amountInput, deadlineLayout, deadlineText, titleText
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId still holds the id of that view,
        // e.g. R.id.amount_input when the amount field is absent.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.behavior?.state = 3 // 展开底部面板

        // A missing argument yields 0L, so the lookup only matches a goal whose id is 0.
        val goalId = arguments?.getLong("goal_id", 0L) ?: 0L
        // Reads the LiveData's current value once; if it has no value yet, selectedGoal stays null
        // and the sheet acts as a new-goal form.
        selectedGoal = viewModel.goals.value?.find { it.id == goalId }

        // In edit mode, whole amounts drop the fraction, so 500.0 is shown as 500 while 12.5 stays
        // 12.5.
        selectedGoal?.let {
            binding!!.titleText.text = getString(R.string.savings_edit_title)
            binding!!.nameInput.setText(it.name)
            binding!!.amountInput.setText(if (it.targetAmount == it.targetAmount.toLong().toDouble()) "${it.targetAmount.toLong()}" else "${it.targetAmount}")
            // Copying the stored deadline keeps it unchanged through saveGoal's copy unless the
            // user picks a new date.
            deadline = it.deadline
            binding!!.deleteLabel.visibility = View.VISIBLE
        }

        binding!!.deadlineText.text = if (deadline.isBlank()) "不限" else deadline

        binding!!.deadlineLayout.setOnClickListener { showDatePicker() }
        binding!!.saveButton.setOnClickListener { saveGoal() }
        binding!!.cancelButton.setOnClickListener { dismiss() }
        binding!!.deleteLabel.setOnClickListener { confirmDelete() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone while the fragment itself may live on.
        binding = null
    }

    /**
     * Confirming stores the picked timestamp as formatted text in deadline and shows it;
     * cancelling leaves deadline as it was.
     */
    private fun showDatePicker() {
        val picker = MaterialDatePicker.Builder.datePicker().setTitleText("截止日期").build()
        picker.addOnPositiveButtonClickListener { timestamp ->
            val utcFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }
            deadline = utcFormat.format(Date(timestamp))
            binding!!.deadlineText.text = deadline
        }
        picker.show(parentFragmentManager, "deadline_picker")
    }

    private fun saveGoal() {
        val name = binding!!.nameInput.text?.toString()?.trim() ?: return
        val amount = binding!!.amountInput.text?.toString()?.trim()?.toDoubleOrNull()
        // The amount must parse and be positive, so "0", "-5" or "abc" are all rejected, as is a
        // blank name.
        if (name.isBlank()) {
            binding!!.nameInput.error = "请输入目标名称"
            return
        }
        if (amount == null || amount <= 0) {
            binding!!.amountInput.error = "请输入有效金额"
            return
        }

        // Copying keeps the existing id and any other fields, so the view model updates the goal.
        // A new goal is built without an id and is stamped with today's createdAt.
        val goal = selectedGoal?.copy(
            name = name,
            targetAmount = amount,
            deadline = deadline
        ) ?: SavingGoal(
            name = name,
            targetAmount = amount,
            deadline = deadline,
            createdAt = System.currentTimeMillis()
        )

        // dismiss runs only after the repository write returns.
        viewModel.save(goal) { dismiss() }
    }

    private fun confirmDelete() {
        // Only reachable in edit mode, since the delete label is shown only when selectedGoal is
        // set.
        val goal = selectedGoal ?: return
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("删除储蓄目标")
            .setMessage("确定删除「${goal.name}」？")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ ->
                viewModel.delete(goal) { dismiss() }
            }
            .show()
    }
}
