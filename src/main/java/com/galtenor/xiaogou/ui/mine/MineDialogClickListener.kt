/*
 * Handles clicks for several unrelated confirmation and choice dialogs. The kind field picks the
 * action, and owner and captured carry the screen and the item that action needs. Each branch
 * casts them back to its expected types, so pairing a kind with the wrong argument types throws
 * ClassCastException at click time. Most branches finish by refreshing the owning screen so it
 * shows the change.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.Uri
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryDef2
import com.galtenor.xiaogou.util.Memory
import com.galtenor.xiaogou.util.MerchantMemory
import com.galtenor.xiaogou.util.SubCategoryStore
import kotlinx.coroutines.launch

class MineDialogClickListener : DialogInterface.OnClickListener {
    /**
     * Values 0 to 5 each select their own branch in onClick, and any other value falls through to
     * subcategory removal.
     */
    @JvmField
    val kind: Int
    @JvmField
    val owner: Any
    @JvmField
    val captured: Any

    /**
     * Fixes kind to 1, so the click reads the password from the given field and deletes the
     * account.
     */
    constructor(captured: EditText, owner: SettingsActivity) {
        this.kind = 1
        this.owner = owner
        this.captured = captured
    }

    /**
     * The roles of owner and captured depend on kind: kind 5 takes the preset list as owner and
     * the activity as captured, while kind 4 takes the field as owner and the fragment as
     * captured.
     */
    constructor(owner: Any, kind: Int, captured: Any) {
        this.kind = kind
        this.owner = owner
        this.captured = captured
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val activity = owner as SettingsActivity
                val uri = captured as Uri
                // The second list item replaces existing data instead of merging
                val replace = which == 1
                // Runs in the activity's lifecycle scope, so the import is cancelled if the
                // activity is destroyed.
                activity.lifecycleScope.launch { activity.importFrom(uri, replace) }
            }
            1 -> {
                val etPwd = captured as EditText
                val activity = owner as SettingsActivity
                val password = etPwd.text.toString()
                // An empty password never reaches the view model; only a toast is shown.
                if (password.isEmpty()) {
                    Toast.makeText(activity, "请输入登录密码", Toast.LENGTH_SHORT).show()
                } else {
                    val model = activity.mineViewModel
                    model.viewModelScope.launch { model.deleteAccount(password) }
                }
            }
            2 -> {
                val me = owner as CategoryManageActivity
                val def = captured as CategoryDef2
                AppUtils.removeCustomCategory(me, def.id)
                me.reloadCategories()
            }
            3 -> {
                val act = owner as MerchantMemoryActivity
                val key = (captured as Memory).merchantKey
                // Load, remove and save run under one lock on MerchantMemory, so callers holding
                // that lock cannot interleave their read-modify-write.
                synchronized(MerchantMemory) {
                    val memories = MerchantMemory.loadMemory(act).toMutableMap()
                    // Saves only when the key was present; the toast and list refresh below run
                    // either way.
                    if (memories.remove(key) != null) {
                        MerchantMemory.saveMemory(act, memories)
                    }
                }
                Toast.makeText(act, R.string.memory_deleted, Toast.LENGTH_SHORT).show()
                act.populateRecordList()
            }
            4 -> {
                val fragment = captured as MineFragment
                // Trims the input, then keeps at most 10 characters, so "  abcdefghijkl " becomes
                // "abcdefghij"; blank input leaves the stored nickname untouched.
                val nickname = (owner as EditText).text.toString().trim().take(10)
                if (nickname.isNotEmpty()) {
                    // Mode 0 is private, and apply writes the change asynchronously while the
                    // label updates at once.
                    val prefs: SharedPreferences = fragment.viewModel.context.getSharedPreferences("settings", 0)
                    prefs.edit().putString("nickname", nickname).apply()
                    fragment.binding!!.tvNickname.setText(nickname)
                }
            }
            5 -> {
                val presets = owner as ArrayList<String>
                val me = captured as SubCategoryManageActivity
                // Item 0 is the custom entry and opens a free-text name dialog; item i adds
                // presets[i - 1].
                if (which > 0) {
                    val added = SubCategoryStore.addSubCategory(me, me.selectedParentId, presets[which - 1])
                    // A non-null result (the error) is shown and the list is not refreshed; only a
                    // null result refreshes.
                    if (added != null) Toast.makeText(me, added, Toast.LENGTH_LONG).show()
                    else me.refreshList()
                } else {
                    me.showNameDialog(
                        me.getString(R.string.add_sub_category),
                        "",
                        null,
                        SubCategoryDialogDispatcher(me, 1)
                    )
                }
            }
            else -> {
                // In the fallback branch, captured is the subcategory name to delete under the
                // activity's parentId.
                val me = owner as SubCategoryManageActivity
                val name = captured as String
                SubCategoryStore.removeSubCategory(me, me.selectedParentId, name)
                me.refreshList()
            }
        }
    }
}
