package app.cyletix.shared.sync

/**
 * Backoff puro de la subida de sesión. Sin red ni coroutines.
 */
object UploadRetry {
    const val MAX_ATTEMPTS = 5
    const val BASE_DELAY_MS = 2_000L // 2s,4s,8s,16s (~30s si 5 intentos)

    /**
     * Decide tras un intento fallido. [status] null = fallo de red (transitorio
     * → reintentar). 4xx ≠ 401 = payload rechazado por el servidor → reintentar
     * no cambia nada. 5xx/red = transitorio → backoff.
     */
    fun decide(status: Int?, attempt: Int, authAlreadyRetried: Boolean = false): RetryDecision = when {
        status == 401 -> if (authAlreadyRetried) RetryDecision.GiveUp else RetryDecision.RefreshAuthThenRetry
        // A 401 is handled above and never reaches this. Other 4xx give up even on attempt 1.
        status != null && status in 400..499 -> RetryDecision.GiveUp
        // Attempt 5 gives up, so waits are 2+4+8+16 = 30 s at most.
        attempt >= MAX_ATTEMPTS -> RetryDecision.GiveUp
        else -> RetryDecision.Retry(BASE_DELAY_MS shl (attempt - 1)) // 2s * 2^(attempt-1)
    }

    fun isSuccess(status: Int): Boolean = status in 200..299
}
