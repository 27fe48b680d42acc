package app.cyletix.shared.sync

/**
 * Retención local: la tablet no acumula sesiones sin fin. Se prunean sesiones
 * SINCRONIZADAS viejas (ya en el servidor); las no sincronizadas se conservan
 * siempre para no perder datos pendientes.
 */
object RetentionPolicy {
    /**
     * Only synced sessions count toward this limit, so unsynced ones can push the device total
     * above 20.
     */
    const val KEEP_COUNT = 20
    const val MAX_AGE_MS = 3 * 24 * 3_600_000L // 3 días

    /** IDs de sincronizadas a borrar: más viejas que [maxAgeMs] o excedentes sobre [keepCount]. */
    fun toPrune(
        sessions: List<LocalSessionMeta>,
        nowMs: Long,
        keepCount: Int = KEEP_COUNT,
        maxAgeMs: Long = MAX_AGE_MS,
    ): List<String> {
        // Newest first, so drop(keepCount) removes the oldest. Unsynced sessions are never
        // candidates.
        val synced = sessions.filter { it.synced }.sortedByDescending { it.startedAtMs }
        val prune = LinkedHashSet<String>()
        // Strictly greater, so a session exactly 259,200,000 ms (3 days) old is kept.
        for (s in synced) if (nowMs - s.startedAtMs > maxAgeMs) prune += s.id
        synced.drop(keepCount).forEach { prune += it.id }
        return prune.toList()
    }
}
