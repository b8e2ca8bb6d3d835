/*
 * Routes taps on the Mine screen's entries by action number. Most cases open an activity, while
 * the rest show dialogs for pinning the add-record widget, the about text, nickname editing and
 * the monthly budget. The fragment's binding is force-unwrapped, so its views must exist when a
 * case runs. Dialog buttons hand their work on to DialogClickListener, MineDialogClickListener,
 * InputDialogConfirmListener or ViewClickListener.
 */
package com.galtenor.xiaogou.ui.mine

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.google.android.gms.internal.mlkit_vision_common.k3
import com.google.android.gms.internal.mlkit_vision_common.n3
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.member.MemberCenterActivity
import com.galtenor.xiaogou.ui.recurring.RecurringActivity
import com.galtenor.xiaogou.ui.statistics.AnnualReportActivity
import com.galtenor.xiaogou.ui.wish.SavingGoalActivity
import com.galtenor.xiaogou.widget.AddRecordWidget

class MineClickListener(private val fragment: MineFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.startActivity(Intent(fragment.requireContext(), SavingGoalActivity::class.java))
            1 -> fragment.startActivity(Intent(fragment.requireContext(), AnnualReportActivity::class.java))
            2 -> {
                val context = fragment.requireContext()
                // Manufacturer and brand are joined and lowercased, so a match in either counts;
                // for example, "Xiaomi Redmi" becomes "xiaomi redmi".
                val manufacturer = (Build.MANUFACTURER + " " + Build.BRAND).lowercase()
                val isCompatFallback =
                    manufacturer.contains("xiaomi") || manufacturer.contains("redmi") || manufacturer.contains("poco")

                // On these devices only a hint dialog is shown, and no pin request is made.
                if (isCompatFallback) {
                    val builder = MaterialAlertDialogBuilder(context)
                    builder.setTitle(R.string.shortcut_title)
                    builder.setMessage(R.string.shortcut_xiaomi_hint)
                    builder.setPositiveButton(R.string.ok, null)
                    builder.show()
                } else {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val myProvider = ComponentName(context, AddRecordWidget::class.java)
                    // requestPinAppWidget exists from API 26, so older systems, or launchers
                    // without pin support, fall through to the not-supported toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager.isRequestPinAppWidgetSupported()) {
                        appWidgetManager.requestPinAppWidget(myProvider, null, null)
                        // The toast appears as soon as the request is sent, before the user
                        // accepts or declines it.
                        Toast.makeText(context, R.string.shortcut_add_requested, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(context, R.string.shortcut_not_supported, Toast.LENGTH_LONG).show()
                    }
                }
            }
            3 -> fragment.startActivity(Intent(fragment.requireContext(), SettingsActivity::class.java))
            // Fires whatever click handler clickTarget has, so this entry behaves like tapping
            // that view.
            4 -> fragment.binding.ivCheckUpdate.performClick()
            5 -> {
                // The operator name and filing number come from string resources; only the rest of
                // the text is fixed here.
                val message = "小狗不记账 v2.9.3" + "\n\n简单好用的个人 / 多人协同记账 App。\n\n" +
                    "· 记账、统计、预算、周期记账、年度报告\n" +
                    "· 多账户资产管理，账单自动联动账户余额\n" +
                    "· 支持创建协同账本，邀请家人朋友一起记账\n\n" +
                    "运营主体：" + fragment.getString(R.string.annual_report_footer) + "\n" +
                    "App 备案号：" + fragment.getString(R.string.beian_number) + "\n\n" +
                    "《用户协议》和《隐私政策》"
                val messageView = k3.b(fragment.requireContext(), message)
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle(R.string.mine_about)
                builder.setView(messageView)
                // The positive button starts the manual update check through DialogClickListener
                // action 0.
                builder.setPositiveButton(R.string.mine_check_update, DialogClickListener(0, fragment))
                builder.setNegativeButton(R.string.mine_ok, null)
                builder.show()
            }
            6 -> {
                val input = EditText(fragment.requireContext())
                input.hint = fragment.getString(R.string.hint_nickname)
                input.setSingleLine(true)
                input.setText(fragment.binding!!.tvNickname.text)
                // Puts the cursor after the current nickname; a null text gives position 0.
                input.setSelection(input.text?.length ?: 0)
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle(R.string.edit_nickname)
                builder.setView(input)
                builder.setPositiveButton(R.string.save, MineDialogClickListener(input, 4, fragment))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
            7 -> fragment.startActivity(Intent(fragment.requireContext(), MemberCenterActivity::class.java))
            8 -> {
                fragment.startActivity(n3.a(fragment.requireContext(), null))
            }
            9 -> fragment.startActivity(Intent(fragment.requireContext(), CategoryManageActivity::class.java))
            10 -> fragment.startActivity(Intent(fragment.requireContext(), RecurringActivity::class.java))
            else -> {
                val dialog = com.google.android.material.bottomsheet.BottomSheetDialog(fragment.requireContext(), R.style.PayDialogStyle)
                val view = fragment.layoutInflater.inflate(R.layout.dialog_edit_budget, null)
                dialog.setContentView(view)
                val editText = view.findViewById<EditText>(R.id.etBudget)
                // Reads the stored float with 2000 as the default and widens it to Double.
                val current = fragment.viewModel.settings.getFloat("monthly_budget", 2000f).toDouble()
                // Whole values drop the decimal part: 2000.0 shows as "2000", while 1500.5 stays
                // "1500.5".
                editText.setText(if (current == current.toLong().toDouble()) current.toLong().toString() else current.toString())
                editText.setSelection(editText.text?.length ?: 0)
                // Cancel only dismisses the dialog. Confirm passes the field, fragment and dialog
                // to InputDialogConfirmListener with action 2.
                view.findViewById<View>(R.id.btnCancel).setOnClickListener(ViewClickListener(2, dialog))
                view.findViewById<View>(R.id.btnConfirm).setOnClickListener(InputDialogConfirmListener(editText, fragment, dialog, 2))
                dialog.show()
            }
        }
    }
}
