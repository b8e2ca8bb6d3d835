/*
 * Selects the edited account's type in the sheet's type adapter, but only when that adapter lists
 * it. It then updates the credit fields for whichever type ends up selected.
 */
package com.galtenor.xiaogou.ui.capital

import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.util.CategoryDef

class AccountTypeApplier(
    val sheet: AccountEditSheet,
    val account: Account
) : Runnable {

    override fun run() {
        val adapter = sheet.typeAdapter
        val typeValue = account.type
        // Only select the account's type when the adapter offers it
        if (adapter.currentList.any { (it as CategoryDef).type == typeValue }) {
            adapter.selectedCurrency = typeValue
            adapter.notifyDataSetChanged()
        }
        sheet.updateCreditFields(sheet.typeAdapter.selectedCurrency)
    }
}
