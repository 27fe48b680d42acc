package app.cyletix.shared.record

import app.cyletix.shared.ingest.ErgForceCurve
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.ingest.ErgSplit
import app.cyletix.shared.ingest.ErgStroke

/**
 * One finished segment as the watch recorded it, before [SessionAssembler] numbers and times it.
 */
data class RecordedSegment(
    val kind: String,
    val splitTimeMs: Long,
    val exerciseId: String? = null,
    val machineType: String? = null,
    val samples: List<ErgSample> = emptyList(),
    val strokes: List<ErgStroke> = emptyList(),
    val splits: List<ErgSplit> = emptyList(),
    val forceCurves: List<ErgForceCurve> = emptyList(),
)
