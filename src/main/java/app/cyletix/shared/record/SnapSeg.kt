package app.cyletix.shared.record

import kotlinx.serialization.Serializable

/**
 * One finished segment of a [SimSnapshot]: its kind, split time and station exercise id.
 */
@Serializable
data class SnapSeg(
    val kind: String,
    val splitTimeMs: Long,
    val exerciseId: String? = null,
)
