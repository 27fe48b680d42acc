package app.cyletix.shared.ingest

import kotlinx.serialization.Serializable

/**
 * A single per-split datapoint.
 *
 * Serialized with short keys:
 *   `{ n, t, type, dist, split_ms, split_dist, rest_ms, rest_dist, spm, hr, pace, cal, watts, drag }`
 *
 * Only `n` and `t` are required; every other field defaults to `null` when absent.
 */
@Serializable
data class ErgSplit(
    val n: Int,
    val t: Int,
    val type: Int? = null,
    val dist: Double? = null,
    val split_ms: Long? = null,
    val split_dist: Int? = null,
    val rest_ms: Long? = null,
    val rest_dist: Int? = null,
    val spm: Int? = null,
    val hr: Int? = null,
    val pace: Double? = null,
    val cal: Int? = null,
    val watts: Int? = null,
    val drag: Int? = null,
)
