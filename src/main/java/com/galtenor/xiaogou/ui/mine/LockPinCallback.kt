/*
 * Implements one string callback with three behaviours chosen by kind. The two PIN kinds compare
 * the re-entered PIN with the first entry held in value, and need a SettingsActivity owner. The
 * rename kind treats value as the old name, checks the new name and writes it through
 * SubCategoryStore, and needs a SubCategoryManageActivity owner. Rename returns a message string
 * on failure or null on success, while the PIN kinds always return Unit.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Context
import android.widget.Toast
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.SubCategoryStore

// kind 0: confirm a new lock PIN, 1: confirm a changed lock PIN,
// otherwise: rename a sub-category, returning an error message or null on success.
internal class LockPinCallback(
    private val kind: Int,
    private val owner: Any,
    private val value: String,
) : (String) -> Any? {

    /**
     * Fixes kind at 2, so this constructor always leads to the rename branch.
     */
    constructor(manager: SubCategoryManageActivity, oldName: String) : this(2, manager, oldName)

    override fun invoke(value: String): Any? {
        when (kind) {
            0 -> {
                val activity = owner as SettingsActivity
                val firstPin = this.value
                if (firstPin == value) {
                    AppUtils.saveAppLockPin(activity, firstPin)
                    // The enabled flag is written only after the PIN has been saved, so the lock
                    // is never switched on without a stored PIN.
                    activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                        .putBoolean("app_lock_enabled", true)
                        .apply()
                    AppUtils.initialized = true
                    // Clearing appLocked keeps the running session unlocked right after the lock
                    // is enabled.
                    AppUtils.appLocked = false
                    activity.setAppLockChecked(true)
                    Toast.makeText(activity, "应用锁已开启，下次进入需输入密码", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "两次输入不一致，请重试", Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                val activity = owner as SettingsActivity
                val firstPin = this.value
                if (firstPin == value) {
                    AppUtils.saveAppLockPin(activity, firstPin)
                    Toast.makeText(activity, "应用锁密码已更新", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "两次输入不一致，请重试", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val manager = owner as SubCategoryManageActivity
                val oldName = this.value
                val parentId = manager.selectedParentId
                // Trimming comes before every check, so input of only spaces fails as empty and "
                // food " is stored as "food".
                val newName = value.trim()
                if (newName.isEmpty()) {
                    return "名称不能为空"
                }
                // The limit counts trimmed characters, so an 11-character name is rejected.
                if (newName.length > 10) {
                    return "名称最多 10 个字"
                }
                // Keeping the same name skips storage and still returns null, which means success.
                if (newName != oldName) {
                    val lists = SubCategoryStore.readSubCategoryMap(manager, "parent_lists_json")
                    // If parentId has no list in the stored map, an error is returned and no list
                    // is created.
                    val names = lists[parentId] ?: return "该分类不存在"
                    if (names.contains(newName)) {
                        return "已存在同名二级分类"
                    }
                    // map keeps each name's position, so renaming b to c in [a, b] gives [a, c].
                    val renamed = names.map { if (it == oldName) newName else it }
                    // lists + pair builds a new map in which only this parent's list is replaced,
                    // and the whole map is saved back.
                    SubCategoryStore.saveSubCategoryMap(manager, "parent_lists_json", lists + (parentId to renamed))
                }
                return null
            }
        }
        return Unit
    }
}
