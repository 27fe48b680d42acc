package app.cyletix.shared.record

import kotlinx.serialization.Serializable

/**
 * Serializable sim anlık görüntüsü: başlangıç zamanı, slot başlangıcı (epoch ms) ve [SnapSeg] listesi.
 */
@Serializable
data class SimSnapshot(
    val startIso: String,
    val slotStartEpochMs: Long,
    val segments: List<SnapSeg>,
)
