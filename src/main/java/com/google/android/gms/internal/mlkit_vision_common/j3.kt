package com.google.android.gms.internal.mlkit_vision_common

/**
 * Splits a total given in cents among members and returns each member's share in yuan. Cents that
 * do not divide evenly go to the payer, or to the first member when the payer is not among them.
 */
object j3 {
    /** Equal shares. */
    @JvmStatic
    fun a(ids: List<String>, totalCents: Long, payerId: String?): Map<String, Double> {
        if (ids.isEmpty()) return emptyMap()
        val per = totalCents / ids.size
        return withRemainder(ids.associateWithTo(LinkedHashMap()) { per }, totalCents, payerId)
    }

    /** Shares in proportion to positive weights; members without one are left out, none at all gives an empty map. */
    @JvmStatic
    fun b(ids: List<String>, weights: Map<String, Double>, totalCents: Long, payerId: String?): Map<String, Double> {
        val weighted = ids.filter { (weights[it] ?: 0.0) > 0.0 }
        val sum = weighted.sumOf { weights.getValue(it) }
        if (weighted.isEmpty() || sum <= 0.0) return emptyMap()
        val cents = weighted.associateWithTo(LinkedHashMap()) { (totalCents * weights.getValue(it) / sum).toLong() }
        return withRemainder(cents, totalCents, payerId)
    }

    private fun withRemainder(cents: LinkedHashMap<String, Long>, totalCents: Long, payerId: String?): Map<String, Double> {
        val remainder = totalCents - cents.values.sum()
        val who = payerId?.takeIf { it in cents } ?: cents.keys.first()
        cents[who] = cents.getValue(who) + remainder
        return cents.mapValues { it.value / 100.0 }
    }
}
