package stats

/** One day's (yyyy-MM-dd) income and expense sums. */
data class DayTotals(val date: String, val income: Double, val expense: Double)
