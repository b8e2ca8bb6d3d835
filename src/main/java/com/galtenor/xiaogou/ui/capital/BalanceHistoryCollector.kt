/*
 * Acts as a flow collector that turns each account into month-end balances for the current month
 * and the five months before it. A null account emits an empty list. Otherwise one query reads the
 * account's net change per year-month. Every month before the window is added to the initial
 * balance, and each month's net is then accumulated forward so that every entry holds the balance
 * at the end of that month.
 */
package com.galtenor.xiaogou.ui.capital

import android.os.CancellationSignal
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.ui.statistics.TrendMonth
import settlement.TransactionDaoImpl
import app.data.dao.TransactionQuery
import app.data.dao.MonthNet
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

/** Builds cumulative month-end balances from the account's own transaction sums. */
class BalanceHistoryCollector(private val upstream: kotlinx.coroutines.flow.FlowCollector<List<TrendMonth>>, private val viewModel: CapitalDetailViewModel) : FlowCollector<Account?> {
    override suspend fun emit(v: Account?) {
        v ?: run { upstream.emit(emptyList()); return }
        val (initialBalance, accountId) = Pair(v.initialBalance, v.id)
        val dao = viewModel.transactionRepository.database as TransactionDaoImpl
        // Groups rows by the first seven characters of date, the year-month part; rows typed
        // income count as positive and all others as negative. The account id is bound to the
        // single placeholder.
        val query = RoomSQLiteQuery.acquire(
            "\n        SELECT substr(date, 1, 7) AS month,\n               COALESCE(SUM(CASE WHEN type='income' THEN amount ELSE -amount END), 0) AS net\n        FROM transactions\n        WHERE accountId = ?\n        GROUP BY substr(date, 1, 7)\n        ", 1)
        query.bindLong(1, accountId)
        val signal = CancellationSignal()
        @Suppress("UNCHECKED_CAST")
        val rows = CoroutinesRoom.execute(dao.database, false, signal, TransactionQuery(dao, query, 5)) as Iterable<MonthNet>
        val netChanges = rows.associate { it.month to it.net }
        val nowCal = Calendar.getInstance()
        // Offsets 5 down to 0 put the months oldest first. Calendar.add handles wrapping into the
        // previous year, so a current month of February gives keys from September through
        // February.
        val monthKeys = (5 downTo 0).map { offset ->
            Calendar.getInstance().apply {
                set(Calendar.YEAR, nowCal.get(Calendar.YEAR))
                set(Calendar.MONTH, nowCal.get(Calendar.MONTH))
                add(Calendar.MONTH, -offset)
            }
        }.map { cal -> String.format(Locale.US, "%04d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1) }
        val minMonth = monthKeys.first()
        // Summing every month strictly before the window makes the first emitted value include all
        // earlier history.
        val netBefore = netChanges.filter { it.key < minMonth }.values.sum()
        var cumulative = initialBalance + netBefore
        upstream.emit(monthKeys.map { month ->
            cumulative += netChanges[month] ?: 0.0
            // The label drops the leading zero and appends "月", so "2024-03" becomes "3月".
            TrendMonth(month.substring(5).toInt().toString() + "月", cumulative, 0.0)
        })
    }
}
