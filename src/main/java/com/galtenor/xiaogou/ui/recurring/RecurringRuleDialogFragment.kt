/*
 * Dialog for creating or editing a recurring income or expense rule. onViewCreated looks up the
 * rule named by the "rule_id" argument, sets up the type buttons and the spinners, and fills the
 * fields from that rule when there is one. The type drives which categories
 * populateCategorySpinner lists, and the chosen frequency drives which input group
 * updateVisibility shows. Saving builds a RecurringRule from the current fields, stores it and
 * dismisses the dialog. The binding only exists between onCreateView and onDestroyView.
 */
package com.galtenor.xiaogou.ui.recurring

import android.app.Dialog
import android.content.Context
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.XiaogouAppComponent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.RecurringExecutor
import com.galtenor.xiaogou.data.member.MemberGate
import app.databinding.RecurringRuleDialogBinding
import androidx.appcompat.app.AppCompatDialog
import app.ledger.model.RecurringRule
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import java.math.BigInteger
import javax.inject.Inject

@AndroidEntryPoint
class RecurringRuleDialogFragment : DialogFragment() {

    @Inject
    lateinit var settings: RecurringExecutor

    @Inject
    lateinit var memberRepository: MemberGate

    private var _binding: RecurringRuleDialogBinding? = null
    /**
     * Throws if read after onDestroyView has cleared _binding, so views must only be touched while
     * the view exists.
     */
    internal val binding get() = _binding!!
    /**
     * Either "expense" or "income"; it selects the category list and the tab styling, and is
     * written into the saved rule.
     */
    internal var type: String = "expense"
    internal var editingRule: RecurringRule? = null
    /**
     * Maps weekday spinner position to the stored weekday value: position 0 stores 2 and position
     * 6 stores 1.
     */
    internal val weekDays = intArrayOf(2, 3, 4, 5, 6, 7, 1)
    /**
     * The order must match the frequency spinner positions, since a position indexes this list
     * directly; index 1, "monthly", is the default for new rules.
     */
    internal val frequencies = listOf("weekly", "monthly", "yearly", "interval_days")

    /** Fills the @Inject fields from the application component. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = (context.applicationContext as XiaogouApp).generatedComponent() as XiaogouAppComponent
        settings = component.recurringExecutorProvider.get()
        memberRepository = component.memberGateProvider.get()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AppCompatDialog(requireContext(), R.style.Theme_Widget_App)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RecurringRuleDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ruleId=arguments?.getString("rule_id")
        // Stays null when there is no "rule_id" argument or no stored rule has that id, and the
        // dialog then creates a new rule.
        editingRule=if (ruleId!=null) com.galtenor.xiaogou.util.AppUtils.loadRecurringRules(requireContext()).find { it.id==ruleId } else null
        val dialog=this

        binding.btnExpense.setOnClickListener { type="expense"; updateTypeButtons(); populateCategorySpinner() }
        binding.btnIncome.setOnClickListener { type="income"; updateTypeButtons(); populateCategorySpinner() }

        val freqLabels=frequencies.map { getString(when(it){"yearly"->R.string.recurring_freq_yearly;"weekly"->R.string.recurring_freq_weekly;"interval_days"->R.string.recurring_freq_interval_days;else->R.string.recurring_freq_monthly}) }
        binding.spinnerFrequency.adapter=ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,freqLabels)
        binding.spinnerFrequency.onItemSelectedListener=object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) { updateVisibility(frequencies[pos]) }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
        // indexOf(it) gives each value's own position, so the label at position i is
        // weekday_names[i].
        binding.spinnerWeekday.adapter=ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,weekDays.map{dialog.resources.getStringArray(R.array.weekday_names)[weekDays.indexOf(it)]})
        // Labels run from "1" to "12" with the suffix appended, and position + 1 is saved as
        // monthOfYear.
        binding.spinnerMonth.adapter=ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,(1..12).map{"$it${dialog.getString(R.string.recurring_month_suffix)}"})
        // New rules start on monthly; the selection listener then shows the matching input group.
        if (editingRule==null) binding.spinnerFrequency.setSelection(1)

        populateCategorySpinner()
        // Saving goes through RecurringLambda branch 0: the free-tier limit, the field checks, the
        // store, the toast and the dismissal.
        binding.btnSave.setOnClickListener { RecurringLambda(0, this).invoke(null) }

        // The type is set before populateCategorySpinner so the category list matches the rule. A
        // nonzero amount has its trailing zeros stripped: 12.50 shows as "12.5", and 100.0 becomes
        // 1E+2, which toPlainString prints as "100".
        editingRule?.let{r->
            binding.tvTitle.text=getString(R.string.recurring_edit_rule); type=r.type; updateTypeButtons(); populateCategorySpinner()
            // A zero amount is shown as "0" rather than "0.0"
            val amount=r.amount.toBigDecimal(); binding.etAmount.setText((if(amount.signum()==0) BigDecimal(BigInteger.ZERO, 0) else amount.stripTrailingZeros()).toPlainString()); binding.etNote.setText(r.note); val idx=frequencies.indexOf(r.freq).let{ if(it<0) 1 else it }; binding.spinnerFrequency.setSelection(idx); updateVisibility(r.freq)
            // A weekday not found in weekDays falls back to position 0, and the weekly interval is
            // shown as at least 1.
            when(r.freq){"weekly"->{binding.spinnerWeekday.setSelection(weekDays.indexOf(r.weekday).coerceAtLeast(0)); binding.etWeekInterval.setText(r.interval.coerceAtLeast(1).toString())};"monthly"->binding.etDayOfMonth.setText(r.dayOfMonth.toString());"yearly"->{binding.spinnerMonth.setSelection(r.monthOfYear-1); binding.etYearDay.setText(r.dayOfMonth.toString())};"interval_days"->binding.etIntervalDays.setText(r.interval.toString())}
            // The category is selected only if it is still visible for this type; otherwise the
            // spinner keeps its first entry.
            CategoryCatalog.getVisibleCategories(type).indexOfFirst{it.id==r.category}.takeIf{it>=0}?.let{binding.spinnerCategory.setSelection(it)} } }

    /**
     * A new adapter resets the selection to the first category, so switching type drops the
     * earlier choice.
     */
    fun populateCategorySpinner() { val cats=CategoryCatalog.getVisibleCategories(type).map{it.name}; binding.spinnerCategory.adapter=ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,cats); }

    /**
     * The active background and text colour go to the tab that matches type, and the inactive
     * style goes to the other.
     */
    fun updateTypeButtons() { val e=type=="expense"; binding.btnExpense.setBackgroundResource(if(e)R.drawable.bg_type_tab_active else R.drawable.bg_type_tab_inactive); binding.btnExpense.setTextColor(requireContext().getColor(if(e)R.color.type_text_active else R.color.type_text_inactive)); binding.btnIncome.setBackgroundResource(if(!e)R.drawable.bg_type_tab_active else R.drawable.bg_type_tab_inactive); binding.btnIncome.setTextColor(requireContext().getColor(if(!e)R.color.type_text_active else R.color.type_text_inactive)) }

    /**
     * At most one of the four groups is visible; an unknown frequency hides them all.
     */
    fun updateVisibility(freq: String) { binding.layoutWeekly.visibility=if(freq=="weekly")View.VISIBLE else View.GONE; binding.etDayOfMonth.visibility=if(freq=="monthly")View.VISIBLE else View.GONE; binding.layoutYearly.visibility=if(freq=="yearly")View.VISIBLE else View.GONE; binding.layoutInterval.visibility=if(freq=="interval_days")View.VISIBLE else View.GONE }
    fun showSavedToast() = Toast.makeText(requireContext(), R.string.recurring_saved, Toast.LENGTH_SHORT).show()
}
