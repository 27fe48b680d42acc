/*
 * Holds one stroke's data for kotlinx.serialization; only n and t are required.
 */
package app.cyletix.shared.ingest

import kotlinx.serialization.Serializable

/**
 * Omitted optional fields decode to their null defaults.
 */
@Serializable
data class ErgStroke(
    val n: Int,
    val t: Int,
    val dist: Double? = null,
    val drive_len: Double? = null,
    val drive_ms: Long? = null,
    val recover_ms: Long? = null,
    val stroke_dist: Double? = null,
    val peak_force: Double? = null,
    val avg_force: Double? = null,
    val work_j: Double? = null,
    val watts: Int? = null,
    val cal_hr: Int? = null
)
