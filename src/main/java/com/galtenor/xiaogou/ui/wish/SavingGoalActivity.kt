/*
 * Shows the view model's saving goals in a list and swaps to an empty layout when there are none.
 * Both add buttons open the edit sheet with id 0, and a goal's edit action opens it with that
 * goal's id. Deposit and withdraw actions open an amount dialog, and its confirmed value goes to
 * the view model. The observer set up in onCreate keeps the list, the empty layout and their
 * visibility in step with each new goal list.
 */
package com.galtenor.xiaogou.ui.wish

import base.BaseActivity
import android.os.Bundle
import android.text.InputType
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.SavingGoal
import com.galtenor.xiaogou.databinding.ActivitySavingGoalBinding
import com.galtenor.xiaogou.util.ThemeManager

import dagger.hilt.android.AndroidEntryPoint

import java.text.DecimalFormat

import kotlin.math.min

@AndroidEntryPoint
class SavingGoalActivity : BaseActivity(23) {

    val viewModel: SavingGoalViewModel by viewModels()
    val priceFormat = DecimalFormat("#,##0.00")
    lateinit var binding: ActivitySavingGoalBinding
    lateinit var adapter: WishGoalAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views inflated afterwards use it.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivitySavingGoalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutHeader) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The header takes the top system bar height as padding and keeps its own left, right
            // and bottom padding.
            v.setPadding(v.paddingLeft, bars.top, v.paddingRight, v.paddingBottom)
            insets
        }

        adapter = WishGoalAdapter(WishListCallback(this, 0), WishListCallback(this, 1), WishListCallback(this, 2))

        binding.recyclerGoals.layoutManager = LinearLayoutManager(this)
        binding.recyclerGoals.adapter = adapter

        binding.btnBack.setOnClickListener { finish() }
        binding.btnAddGoal.setOnClickListener { showEditSheet(0L) }
        binding.btnAddGoalEmpty.setOnClickListener { showEditSheet(0L) }

        viewModel.goals.observe(this) { goals -> WishListCallback(this, 3).invoke(goals) }
    }

    /**
     * Truncates the scaled value: 24dp at density 2.75 gives 66px.
     */
    fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    fun showEditSheet(goalId: Long) {
        val sheet = SavingGoalEditSheet()
        // The goal id travels to the sheet in its fragment arguments under the goal_id key.
        sheet.arguments = Bundle().apply { putLong("goal_id", goalId) }
        sheet.show(supportFragmentManager, "SavingGoalEditSheet")
    }

    fun showAmountDialog(goal: SavingGoal, isDeposit: Boolean) {
        val input = android.widget.EditText(this).apply {
            // This input type brings up a numeric keyboard with a decimal point, but the text is
            // still parsed again on confirm.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            hint = "0.00"
            setSingleLine(true)
        }
        val inputLayout = android.widget.FrameLayout(this).apply {
            setPadding(dpToPx(24), dpToPx(4), dpToPx(24), 0)
            addView(input, android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(if (isDeposit) R.string.wish_deposit else R.string.wish_withdraw)
            .setMessage(goal.name)
            .setView(inputLayout)
            .setPositiveButton(R.string.action_confirm) { _, _ ->
                val amount = input.text.toString().trim().toDoubleOrNull()
                // Blank or unparsable text, such as a lone dot, gives null, and zero or negative
                // amounts are refused as well. In both cases only a toast appears.
                if (amount != null && amount > 0) {
                    // Withdrawals are capped at the amount already saved, so with 30 saved,
                    // entering 50 withdraws 30. Deposits pass through as entered.
                    val clampedAmount = if (!isDeposit) min(amount, goal.savedAmount) else amount
                    if (isDeposit) viewModel.deposit(goal.id, clampedAmount)
                    else viewModel.withdraw(goal.id, clampedAmount)
                } else {
                    Toast.makeText(this, R.string.wish_deposit_amount_required, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }
}
