/*
 * Handles dialog button presses by action. Action 0 shows a toast and runs the fragment's manual
 * update check in a coroutine, 1 clears merchant memory and refreshes the list, and any other
 * value calls target as a no-argument function.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.MerchantMemory
import kotlinx.coroutines.launch

class DialogClickListener(private val action: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                val fragment = target as MineFragment
                Toast.makeText(fragment.requireContext(), R.string.mine_update_checking, Toast.LENGTH_SHORT).show()
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.checkUpdateManually()
                }
            }
            1 -> {
                val activity = target as MerchantMemoryActivity
                // Locks on MerchantMemory so that removing "map" does not interleave with other
                // code holding the same lock; apply writes to disk asynchronously.
                synchronized(MerchantMemory) {
                    activity.getSharedPreferences("merchant_memory", Context.MODE_PRIVATE)
                        .edit()
                        .remove("map")
                        .apply()
                }
                Toast.makeText(activity, R.string.merchant_memory_cleared, Toast.LENGTH_SHORT).show()
                activity.populateRecordList()
            }
            else -> {
                // target must be a Function0, or the cast throws.
                val callback = target as Function0<kotlin.Unit>
                callback()
            }
        }
    }
}
