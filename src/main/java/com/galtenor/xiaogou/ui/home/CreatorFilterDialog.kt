package com.galtenor.xiaogou.ui.home

import android.content.DialogInterface

/** Applies the creator picked in the home creator filter (null = every member). */
object CreatorFilterDialog {
    fun onCreatorFilterClick(fragment: HomeFragment, userIds: ArrayList<String?>, dialog: DialogInterface, which: Int) {
        fragment.viewModel.selectedUserId.value = userIds[which]
        fragment.updateCreatorFilterChip()
        dialog.dismiss()
    }
}
