/*
 * Handles two unrelated dialog buttons with one listener class, and the mode fixed by the chosen
 * constructor picks the branch. Both constructors store their views in the same untyped fields,
 * and onClick casts them back to the types that constructor took, so what a field holds depends on
 * the mode. The home branch reads the raw entry text and has HomeFragment parse it. It then writes
 * the result into the shared type and category refs and the dialog's views. The statistics branch
 * turns the selected picker values into an offset from today and then calls dismiss on the held
 * dialog.
 */
package com.galtenor.xiaogou.ui.home

// Mode 0 re-parses the edited text of the home entry dialog; mode 1 applies the statistics period picker.
class HomeDialogClickListener : android.view.View.OnClickListener {
    /**
     * Holds the entry EditText in mode 0 and the IntRef tab index in mode 1; the view fields below
     * are reused the same way, with a different type per mode.
     */
    private val data: kotlin.Any
    private val owner: kotlin.Any
    private val amountView: android.view.View
    private val noteView: android.view.View
    private val firstView: android.view.View
    private val secondView: android.view.View
    private val summaryView: android.view.View
    private val categoryView: android.view.View
    private val resultLayout: android.view.View
    /**
     * In mode 0 this is the expense/income type shared with the dialog's other listeners; in mode
     * 1 it is one end of the custom range, compared as a string.
     */
    private val typeRef: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>
    private val categoryRef: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>
    private val iconView: kotlin.Any
    private val mode: kotlin.Int

    /**
     * Mode 1 constructor: the seven pickers are stored in order as week-year, week number,
     * month-year, month, quarter-year, quarter and year, whatever the field names say.
     */
    constructor(
        d: kotlin.jvm.internal.Ref.IntRef,
        e: com.galtenor.xiaogou.ui.statistics.StatisticsFragment,
        f: android.widget.NumberPicker,
        g: android.widget.NumberPicker,
        h: android.widget.NumberPicker,
        i: android.widget.NumberPicker,
        j: android.widget.NumberPicker,
        k: android.widget.NumberPicker,
        l: android.widget.NumberPicker,
        b: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>,
        c: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>,
        m: android.app.Dialog
    ) {
        mode = 1
        data = d
        owner = e
        amountView = f
        noteView = g
        firstView = h
        secondView = i
        summaryView = j
        categoryView = k
        resultLayout = l
        typeRef = b
        categoryRef = c
        iconView = m
    }

    /**
     * Mode 0 constructor: h and i are the two type buttons passed to setTypeSelected, j the
     * summary text, k the layout shown for large amounts, l the category label and m its icon.
     */
    constructor(
        d: android.widget.EditText,
        e: com.galtenor.xiaogou.ui.home.HomeFragment,
        f: com.google.android.material.textfield.TextInputEditText,
        g: com.google.android.material.textfield.TextInputEditText,
        b: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>,
        c: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>,
        h: android.view.View,
        i: android.view.View,
        j: android.widget.TextView,
        k: android.widget.LinearLayout,
        l: android.widget.TextView,
        m: android.widget.ImageView
    ) {
        mode = 0
        data = d
        owner = e
        amountView = f
        noteView = g
        typeRef = b
        categoryRef = c
        firstView = h
        secondView = i
        summaryView = j
        resultLayout = k
        categoryView = l
        iconView = m
    }

    override fun onClick(v: android.view.View) {
        when (mode) {
            0 -> {
                val d = data as android.widget.EditText
                val e = owner as com.galtenor.xiaogou.ui.home.HomeFragment
                val f = amountView as com.google.android.material.textfield.TextInputEditText
                val g = noteView as com.google.android.material.textfield.TextInputEditText
                val b = typeRef
                val c = categoryRef
                val h = firstView
                val i = secondView
                val j = summaryView as android.widget.TextView
                val k = resultLayout as android.widget.LinearLayout
                val l = categoryView as android.widget.TextView
                val m = iconView as android.widget.ImageView

                // Trimming first means input made only of spaces is rejected as empty before any
                // parse runs.
                val text = d.text.toString().trim()
                if (text.isEmpty()) {
                    android.widget.Toast.makeText(e.requireContext(), "文本不能为空", android.widget.Toast.LENGTH_SHORT).show()
                    return
                }

                val bill = e.parseLocalBill(text)
                // A zero or negative amount counts as a failed parse, and all dialog fields are
                // left untouched in that case.
                if (bill.amount <= 0.0) {
                    android.widget.Toast.makeText(e.requireContext(), "未能识别到金额", android.widget.Toast.LENGTH_SHORT).show()
                    return
                }

                f.setText(com.galtenor.xiaogou.ui.home.HomeFragment.formatAmount(bill.amount))
                g.setText(bill.note.orEmpty())
                // Writing into the shared refs rather than locals lets other listeners holding the
                // same refs, such as the type toggle and category picker, see the reparsed values.
                b.element = bill.type
                c.element = bill.category
                // Buttons, category label and amount color are refreshed from the ref values just
                // written, so the ref assignments must come first.
                com.galtenor.xiaogou.ui.home.HomeFragment.setTypeSelected(h, i, b.element)
                com.galtenor.xiaogou.ui.home.HomeFragment.bindCategory(l, m, c.element)
                com.galtenor.xiaogou.ui.home.HomeFragment.applyTypeColor(f, b.element)
                j.text = com.galtenor.xiaogou.ui.home.HomeFragment.highlightAmounts(bill.amount, text, bill.category)
                // The extra row is shown only above 5000.0; an amount of exactly 5000 keeps it
                // hidden.
                k.visibility = if (bill.amount > 5000.0) android.view.View.VISIBLE else android.view.View.GONE
                android.widget.Toast.makeText(e.requireContext(), "已重新解析", android.widget.Toast.LENGTH_SHORT).show()
            }
            else -> {
                val d = data as kotlin.jvm.internal.Ref.IntRef
                val e = owner as com.galtenor.xiaogou.ui.statistics.StatisticsFragment
                val f = amountView as android.widget.NumberPicker
                val g = noteView as android.widget.NumberPicker
                val h = firstView as android.widget.NumberPicker
                val i = secondView as android.widget.NumberPicker
                val j = summaryView as android.widget.NumberPicker
                val k = categoryView as android.widget.NumberPicker
                val l = resultLayout as android.widget.NumberPicker
                val b = typeRef
                val c = categoryRef
                val m = iconView as android.app.Dialog

                // The IntRef holds the active picker tab: 0 week, 1 month, 2 quarter, 3 year, 4
                // custom range; any other value changes nothing but still reaches dismiss.
                when (d.element) {
                    0 -> {
                        val viewModel = e.viewModel
                        val year = f.value
                        val week = g.value
                        viewModel.granularity.j(com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.Granularity.WEEK)
                        viewModel.customRange.j(null)
                        // ISO week rules (weeks start Monday, and the first week holds at least
                        // four days) are set before setWeekDate, so the year and week from the
                        // pickers resolve to that week's Monday.
                        val target = java.util.Calendar.getInstance().apply {
                            firstDayOfWeek = java.util.Calendar.MONDAY
                            minimalDaysInFirstWeek = 4
                            setWeekDate(year, week, java.util.Calendar.MONDAY)
                        }
                        val current = java.util.Calendar.getInstance().apply {
                            firstDayOfWeek = java.util.Calendar.MONDAY
                            set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY)
                        }
                        // Whole weeks between the Monday of the current week and the chosen week
                        val weekOffset = Math.round((target.timeInMillis - current.timeInMillis) / (24 * 60 * 60 * 1000.0)).toInt() / 7
                        // Example: a target 21 days after the current Monday gives 21 / 7 = 3; a
                        // target 10 days earlier gives -10 / 7 = -1, because integer division
                        // truncates toward zero.
                        viewModel.monthOffset.k(null, weekOffset)
                    }
                    1 -> {
                        val viewModel = e.viewModel
                        val year = h.value
                        val month = i.value
                        viewModel.granularity.j(com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.Granularity.MONTH)
                        viewModel.customRange.j(null)
                        val current = java.util.Calendar.getInstance()
                        // Day of month is set to 1 and year and month are overridden; all other
                        // fields keep today's values.
                        val target = java.util.Calendar.getInstance().apply {
                            set(java.util.Calendar.DAY_OF_MONTH, 1)
                            set(java.util.Calendar.YEAR, year)
                            set(java.util.Calendar.MONTH, month - 1)
                        }
                        // Offset is 12 times the year difference plus the month difference; e.g.
                        // now at zero-based month 2 of year Y and picked month index 0 of Y+1
                        // gives 12 + (0 - 2) = 10.
                        viewModel.monthOffset.k(
                            null,
                            (target.get(java.util.Calendar.YEAR) - current.get(java.util.Calendar.YEAR)) * 12 +
                                (target.get(java.util.Calendar.MONTH) - current.get(java.util.Calendar.MONTH))
                        )
                    }
                    2 -> {
                        val viewModel = e.viewModel
                        val year = j.value
                        val quarter = k.value
                        viewModel.granularity.j(com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.Granularity.QUARTER)
                        viewModel.customRange.j(null)
                        val current = java.util.Calendar.getInstance()
                        // Quarters are numbered absolutely as year * 4 plus the zero-based
                        // quarter; zero-based month 7 gives 7 / 3 = 2.
                        val currentQuarterAbs = current.get(java.util.Calendar.YEAR) * 4 + current.get(java.util.Calendar.MONTH) / 3
                        // The picker quarter is one-based, hence the -1; e.g. picked quarter 1 of
                        // Y+1 while now is quarter index 2 of Y gives (4Y + 4) - (4Y + 2) = 2.
                        viewModel.monthOffset.k(null, year * 4 + quarter - 1 - currentQuarterAbs)
                    }
                    3 -> {
                        val viewModel = e.viewModel
                        val targetYear = l.value
                        viewModel.granularity.j(com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.Granularity.YEAR)
                        viewModel.customRange.j(null)
                        // Year offset is the plain difference in calendar years, negative for past
                        // years.
                        viewModel.monthOffset.k(null, targetYear - java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))
                    }
                    4 -> {
                        // Custom range: pass the earlier date first
                        if (b.element.isNotEmpty() && c.element.isNotEmpty()) {
                            // The ordering check is a lexicographic comparison of the two stored
                            // strings.
                            if (b.element <= c.element) {
                                e.viewModel.setCustomRange(b.element, c.element)
                            } else {
                                e.viewModel.setCustomRange(c.element, b.element)
                            }
                        }
                    }
                }

                // Reached after every tab branch, including an unknown tab index.
                m.dismiss()
            }
        }
    }
}
