/*
 * Models one ingested segment as a serializable record, identified by its sequence number and
 * kind.
 */
package app.cyletix.shared.ingest

import kotlinx.serialization.Serializable

/**
 * Only seq and kind must be present; every other field defaults to null when absent.
 */
@Serializable
public data class SegmentPayload(
    val seq: Int,
    val kind: String,
    val id: String? = null,
    val exercise_id: String? = null,
    val machine_type: String? = null,
    val split_time_ms: Long? = null,
    val started_at: String? = null,
    val ended_at: String? = null,
    val erg: ErgBlock? = null,
    val avg_hr: Int? = null,
    val max_hr: Int? = null,
)
