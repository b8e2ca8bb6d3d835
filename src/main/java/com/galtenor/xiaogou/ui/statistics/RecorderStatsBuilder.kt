/*
 * Turns current and previous period bills, ranking rows and members into per-recorder statistics
 * plus group totals. Bills are de-duplicated and clipped to each period, then folded into maps
 * keyed by creator id, with blank ids sharing one key. Each member and each bill creator gets one
 * RecorderStat built from those maps, the ranking and the settle info. The list is sorted by
 * RecorderSort before the totals are summed from it.
 */
package com.galtenor.xiaogou.ui.statistics

import com.google.android.gms.internal.mlkit_vision_common.q3
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.Companion.round2
import com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.RecorderSort
import kotlin.math.max
import app.ledger.model.LedgerBill

/** 把当前区间 / 上期账单、排行与成员列表转换为记录人统计 UI。 */
internal suspend fun StatisticsViewModel.buildRecorderStats(
    bundle: RecorderBundle,
    members: List<CollabMember>,
    sortBy: RecorderSort,
    groupId: String,
    idx: Int
): RecorderStatsUi {
    val range = bundle.range
    val rows = bundle.current
    val prevRows = bundle.prev
    val ranks = bundle.ranking

    // If two ranking rows share a userId, the later one wins.
    val rankMap = ranks.associateBy { it.userId }

    // creatorId 为空白的账单归入 "__unknown__"
    fun LedgerBill.safeCreator(): String =
        if (creatorId.isBlank()) "__unknown__" else creatorId

    // distinctBy keeps the first bill per id. Comparing the first ten characters as text works
    // because dates are yyyy-MM-dd, so string order matches day order, and the end day is
    // inclusive.
    val safeRows = rows.distinctBy { it.id }
        .filter { it.date.take(10) >= range.currentStartStr && it.date.take(10) <= range.currentEndStr }
    val safePrevRows = prevRows.distinctBy { it.id }
        .filter { it.date.take(10) >= range.prevStartStr && it.date.take(10) <= range.prevEndStr }

    val incomeMap = HashMap<String, Double>()
    val expenseMap = HashMap<String, Double>()
    val incomeCountMap = HashMap<String, Int>()
    val expenseCountMap = HashMap<String, Int>()
    val maxExpenseMap = HashMap<String, Double>()
    val prevExpenseMap = HashMap<String, Double>()
    val creatorNameMap = HashMap<String, String?>()

    // Every non-income type is summed as expense in this pass.
    for (bill in safeRows) {
        val creatorId = bill.safeCreator()
        if (bill.creatorId.isNotBlank()) {
            // putIfAbsent keeps the first creatorName seen per id. Blank-creator bills are
            // skipped, so the shared unknown key falls back to its own id as its display name.
            creatorNameMap.putIfAbsent(creatorId, bill.creatorName)
        }
        when (bill.type) {
            "income" -> {
                incomeMap[creatorId] = (incomeMap[creatorId] ?: 0.0) + bill.amount
                incomeCountMap[creatorId] = (incomeCountMap[creatorId] ?: 0) + 1
            }
            else -> {
                expenseMap[creatorId] = (expenseMap[creatorId] ?: 0.0) + bill.amount
                expenseCountMap[creatorId] = (expenseCountMap[creatorId] ?: 0) + 1
                // Starting from 0.0 means the recorded maximum is never below zero.
                maxExpenseMap[creatorId] = max(maxExpenseMap[creatorId] ?: 0.0, bill.amount)
            }
        }
    }

    for (bill in safePrevRows.filter { it.type == "expense" }) {
        val creatorId = bill.safeCreator()
        prevExpenseMap[creatorId] = (prevExpenseMap[creatorId] ?: 0.0) + bill.amount
    }

    // A blank group id turns off the remark lookup below, while the settle call still receives the
    // raw groupId.
    val groupId2 = groupId.takeIf { it.isNotBlank() }
    val settleInfo = q3.b(context, groupId)

    val membersById = members.associateBy { it.userId }

    // 当前用户是否为 owner / admin
    val myRole = membersById[LedgerModeStore.userId]?.role
    // A member without a role, or a current user missing from members, gets false.
    val canViewOthers = myRole == "owner" || myRole == "admin"

    // Members come first in list order, then creators found only in bills. Duplicates collapse,
    // members without bills get all-zero rows, and the stable sort keeps this order among ties.
    val allCreatorIds = LinkedHashSet<String>().apply {
        addAll(members.map { it.userId })
        addAll(incomeMap.keys)
        addAll(expenseMap.keys)
    }

    val dayFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
    val rowsByCreator = safeRows.groupBy { it.safeCreator() }
    val statsList = allCreatorIds.map { userId ->
        val member = membersById[userId]
        // 显示名优先级：成员备注 (按当前 groupId) > 成员 userName > 账单 creatorName > userId
        val remark = groupId2
            ?.let { context.getSharedPreferences("member_remarks", 0).getString("remark_${it}_$userId", null) }
            ?.takeIf { it.isNotBlank() }
        // The remark lookup reads the key remark_<groupId>_<userId>. A blank value at any step
        // falls through to the next source.
        val displayName = remark
            ?: member?.userName?.takeIf { it.isNotBlank() }
            ?: creatorNameMap[userId]?.takeIf { it.isNotBlank() }
            ?: userId
        // A creator who is not a member gets an empty label.
        val roleLabel = when (member?.role) {
            null -> ""
            "owner" -> "账本主"
            "admin" -> "管理员"
            "viewer" -> "只读"
            else -> "成员"
        }
        val income = round2(incomeMap[userId] ?: 0.0)
        val expense = round2(expenseMap[userId] ?: 0.0)

        val userRows = rowsByCreator[userId] ?: emptyList()

        val incRows = userRows.filter { it.type == "income" }
        val incByCat = incRows.groupBy { com.galtenor.xiaogou.util.CategoryCatalog.getDisplayName(it.category) }
        // Sums amounts per category display name, rounds them and keeps the three largest. For
        // example, food 30, rent 50, taxi 12 and gift 5 give rent, food, taxi.
        val incHacker = incByCat.mapValues { entry -> entry.value.sumOf { it.amount }.let { round2(it) } }
            .toList()
            .sortedByDescending { it.second }
            .take(3)

        val expRows = userRows.filter { it.type == "expense" }
        val expByCat = expRows.groupBy { com.galtenor.xiaogou.util.CategoryCatalog.getDisplayName(it.category) }
        val expHacker = expByCat.mapValues { entry -> entry.value.sumOf { it.amount }.let { round2(it) } }
            .toList()
            .sortedByDescending { it.second }
            .take(3)

        // 按单笔金额降序（高额优先）
        val recentBills = userRows.sortedByDescending { it.amount }.take(5).map {
            // These are the five largest bills of either type, ranked by amount. The title uses a
            // non-blank note, otherwise the category display name.
            RecorderBillBrief(
                date = it.date.take(10),
                title = it.note?.takeIf { it.isNotBlank() } ?: com.galtenor.xiaogou.util.CategoryCatalog.getDisplayName(it.category),
                amount = it.amount,
                isIncome = it.type == "income"
            )
        }

        // Balance subtracts the already rounded totals, so 120.5 income and 80.25 expense give
        // 40.25. Ranking fields default to zero for users absent from the ranking.
        RecorderStat(
            userId = userId,
            display = displayName,
            roleLabel = roleLabel,
            income = income,
            expense = expense,
            balance = round2(income - expense),
            incomeCount = incomeCountMap[userId] ?: 0,
            expenseCount = expenseCountMap[userId] ?: 0,
            maxExpense = round2(maxExpenseMap[userId] ?: 0.0),
            prevExpense = round2(prevExpenseMap[userId] ?: 0.0),
            prevLabel = range.prevLabel,
            surplusYest = settleInfo.memberGroups[userId]?.takeIf { it.isNotBlank() },
            surplusAmount = round2(settleInfo.memberGoals[userId] ?: 0.0),
            behavior = StatisticsViewModel.summarize(dayFormat, userRows),
            incomeHacker = incHacker,
            expenseHacker = expHacker,
            recentBills = recentBills,
            borneAmount = rankMap[userId]?.borne ?: 0.0,
            paidAmount = rankMap[userId]?.paid ?: 0.0,
            txCount = rankMap[userId]?.count ?: 0
        )
    }.let { list ->
        when (sortBy) {
            RecorderSort.EXPENSE -> list.sortedByDescending { it.expense }
            RecorderSort.INCOME -> list.sortedByDescending { it.income }
            RecorderSort.BALANCE -> list.sortedByDescending { it.balance }
            // COUNT sorts by the ranking's txCount, not by the bill counts computed here.
            RecorderSort.COUNT -> list.sortedByDescending { it.txCount }
        }
    }

    // Totals add the per-recorder rounded values, so they can differ by a cent from rounding the
    // raw sums.
    val totalIncome = round2(statsList.sumOf { it.income })
    val totalExpense = round2(statsList.sumOf { it.expense })
    val totalBalance = round2(totalIncome - totalExpense)

    val familyBehavior = StatisticsViewModel.summarize(dayFormat, safeRows)
    val familySurplusGoal = round2(settleInfo.familySurplusGoal)
    val memberCountWithGoal = statsList.count { it.surplusAmount > 0 }

    // canGoNext is true only for a past period, where monthOffset is negative.
    return RecorderStatsUi(
        monthLabel = range.label,
        stats = statsList,
        totalIncome = totalIncome,
        totalExpense = totalExpense,
        totalBalance = totalBalance,
        hasBills = safeRows.isNotEmpty(),
        canGoNext = range.monthOffset < 0,
        canViewOthers = canViewOthers,
        familyBehavior = familyBehavior,
        familySurplusGoal = familySurplusGoal,
        goalMemberCount = memberCountWithGoal)
}
