package app.cyletix.shared.sync

/** Decisión del backoff. `delayMs` = espera antes del siguiente intento. */
sealed interface RetryDecision {
    data class Retry(val delayMs: Long) : RetryDecision
    /**
     * Callers pass authAlreadyRetried on the next decide; a second 401 gives up.
     */
    data object RefreshAuthThenRetry : RetryDecision // 401: re-loguear/refresh
    data object GiveUp : RetryDecision
}
