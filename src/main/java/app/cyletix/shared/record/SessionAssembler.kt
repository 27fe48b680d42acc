/*
 * Converts a list of RecordedSegments and the session times into one IngestRequest.
 */
package app.cyletix.shared.record

import app.cyletix.shared.ingest.ErgBlock
import app.cyletix.shared.ingest.IngestLimits
import app.cyletix.shared.ingest.IngestRequest
import app.cyletix.shared.ingest.SegmentPayload
import app.cyletix.shared.ingest.SessionPayload
import java.time.Instant

/**
 * Builds the ingest request of a recorded session.
 */
object SessionAssembler {
    /**
     * Segments are numbered in order and laid end to end from [startedAtIso]. Segments past
     * MAX_SEGMENTS are dropped, and samples past MAX_SAMPLES_PER_SESSION are cut from the later
     * segments.
     */
    fun assemble(
        id: String,
        startedAtIso: String,
        endedAtIso: String,
        segments: List<RecordedSegment>,
        clientUpdatedAt: String = endedAtIso,
    ): IngestRequest {
        // cursor is the end of the previous segment. With a start of 10:00:00Z and splits of 60000
        // and 30000 ms, the segments cover 10:00:00–10:01:00 and 10:01:00–10:01:30. endedAtIso is
        // passed through as given and is not checked against this sum.
        var cursor = Instant.parse(startedAtIso)
        var sampleBudget = IngestLimits.MAX_SAMPLES_PER_SESSION
        // Segments are cut before numbering, so seq runs from 0 without gaps.
        val payloads = segments.take(IngestLimits.MAX_SEGMENTS).mapIndexed { i, seg ->
            val end = cursor.plusMillis(seg.splitTimeMs)
            val samples = seg.samples.take(sampleBudget)
            // For example, with a budget of 100 and segments of 70 and 50 samples, the first keeps
            // all 70 and the second keeps 30. Any later segment gets none.
            sampleBudget -= samples.size
            // A segment left without samples gets no erg block at all, even if it has strokes,
            // splits or force curves. Empty lists inside a block are sent as null.
            val erg = if (samples.isEmpty()) null else ErgBlock(
                machine_type = seg.machineType.orEmpty(),
                samples = samples,
                strokes = seg.strokes.ifEmpty { null },
                splits = seg.splits.ifEmpty { null },
                force_curves = seg.forceCurves.ifEmpty { null },
            )
            SegmentPayload(
                seq = i,
                kind = seg.kind,
                exercise_id = seg.exerciseId,
                machine_type = seg.machineType,
                split_time_ms = seg.splitTimeMs,
                started_at = cursor.toString(),
                ended_at = end.toString(),
                erg = erg,
            ).also { cursor = end }
        }
        return IngestRequest(
            session = SessionPayload(id, startedAtIso, endedAtIso, clientUpdatedAt),
            segments = payloads,
        )
    }
}
