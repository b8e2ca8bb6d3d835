/*
 * Handles every click on the home screen through one listener class, with the kind given at
 * construction choosing the action. Most kinds open another activity or sheet. Others flip the
 * hidden-amount preference, toggle the creator filter, step the month shown by both the calendar
 * view and the view model, or drive the voice input panel. Month and filter changes end with a
 * fragment update call, so the visible state follows the view model.
 */
package com.galtenor.xiaogou.ui.home

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_vision_common.n3
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.ui.bills.BillsListActivity
import com.galtenor.xiaogou.ui.budget.BudgetDetailActivity
import com.galtenor.xiaogou.ui.capital.CapitalActivity
import com.galtenor.xiaogou.ui.search.SearchActivity
import com.galtenor.xiaogou.widget.WidgetUpdater
import kotlinx.coroutines.launch

class HomeClickListener(private val fragment: HomeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The work is launched in the view lifecycle scope, so the coroutine is cancelled
                // when the fragment's view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.showCreatorFilterDialog()
                }
            }
            1 -> {
                val context = fragment.requireContext()
                context.startActivity(Intent(context, AddRecordActivity::class.java))
            }
            2 -> {
                fragment.startActivity(Intent(fragment.requireContext(), BudgetDetailActivity::class.java))
            }
            3 -> {
                fragment.startActivity(Intent(fragment.requireContext(), BillsListActivity::class.java))
            }
            4 -> {
                fragment.startActivity(Intent(fragment.requireContext(), SearchActivity::class.java))
            }
            5 -> {
                fragment.startActivity(Intent(fragment.requireContext(), CapitalActivity::class.java))
            }
            6 -> {
                QuickBillsSheet().show(fragment.parentFragmentManager, "QuickBillsSheet")
            }
            7 -> {
                // Mode 0 is MODE_PRIVATE. The flag is read and written back inverted; apply
                // updates the in-memory value at once, so the refresh calls that follow already
                // see the new value.
                val prefs = fragment.requireContext().applicationContext.getSharedPreferences("app_settings", 0)
                val currentHidden = prefs
                    .getBoolean("home_amount_hidden", false)
                fragment.requireContext().applicationContext.getSharedPreferences("app_settings", 0)
                    .edit()
                    .putBoolean("home_amount_hidden", !currentHidden)
                    .apply()
                fragment.refreshAmountVisibility()
                WidgetUpdater.refresh(fragment.requireContext())
            }
            8 -> {
                val currentUserId = LedgerModeStore.userId
                // This reads userFilter but writes selectedUserId. If the filter already equals
                // the current user id, selectedUserId becomes null; from null or from another id
                // it becomes the current user id.
                val selectedId = fragment.viewModel.userFilter.value
                // Toggles between showing only the current user's bills and showing all
                fragment.viewModel.selectedUserId.value = if (selectedId == currentUserId) null else currentUserId
                fragment.updateCreatorFilterChip()
            }
            9 -> {
                // The calendar view and the view model are both moved, and the selected date is
                // cleared, before updateCalendarMonth runs.
                fragment.binding!!.calendarView.previousMonth()
                fragment.viewModel.previousMonth()
                fragment.viewModel.selectedDate.value = null
                fragment.syncCalendarMonth()
            }
            10 -> {
                // Same order of steps as kind 9, with the opposite call on both the calendar and
                // the view model.
                fragment.binding!!.calendarView.nextMonth()
                fragment.viewModel.nextMonth()
                fragment.viewModel.selectedDate.value = null
                fragment.syncCalendarMonth()
            }
            11 -> {
                fragment.startActivity(n3.a(fragment.requireContext(), null))
            }
            12 -> {
                // The amplitude ticker is removed before the label changes, so a pending tick
                // cannot run after the new text is set; each call is skipped when listeningText is
                // null.
                fragment.listeningText?.removeCallbacks(fragment.listeningAnimator)
                fragment.listeningText?.text = "识别中…"
                fragment.listeningText?.setTextColor(-6655165)
                fragment.stopRecordingAndParse()
            }
            13 -> {
                fragment.cancelVoiceRecording()
            }
            14 -> {
                // Kind 14 and the default branch differ only in which HomeFragmentRunnable kind
                // they post. Posting to the root view runs it later, after this click and the
                // cancel have been handled.
                fragment.voiceInputDismissed = true
                fragment.cancelVoiceRecording()
                fragment.binding!!.root.post(HomeFragmentRunnable(fragment, mode = 1))
            }
            else -> {
                // Any kind above 14 lands here.
                fragment.voiceInputDismissed = true
                fragment.cancelVoiceRecording()
                fragment.binding!!.root.post(HomeFragmentRunnable(fragment, mode = 2))
            }
        }
    }
}
