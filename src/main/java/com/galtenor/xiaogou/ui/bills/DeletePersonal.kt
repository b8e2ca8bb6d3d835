/*
 * Deletes one transaction by its id through the view model's bill repository.
 */
package com.galtenor.xiaogou.ui.bills

suspend fun deletePersonal(vm: BillsListViewModel, personalId: Long) {
    vm.billRepository.deleteTransactionById(personalId)
}
