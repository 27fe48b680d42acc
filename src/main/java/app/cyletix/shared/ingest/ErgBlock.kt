package app.cyletix.shared.ingest

import kotlinx.serialization.Serializable

/**
 * Raw ergometer data: samples, plus optional strokes, splits and force curves.
 */
@Serializable
data class ErgBlock(
    val machine_type: String,
    val samples: List<ErgSample>,
    val strokes: List<ErgStroke>? = null,
    val splits: List<ErgSplit>? = null,
    val force_curves: List<ErgForceCurve>? = null
)
