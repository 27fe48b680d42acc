/*
 * Checks that SessionAssembler numbers segments from 0, lays them back to back from the session
 * start and trims its input to IngestLimits.
 */
package app.cyletix.shared

import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.ingest.IngestLimits
import app.cyletix.shared.record.RecordedSegment
import app.cyletix.shared.record.SessionAssembler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SessionAssemblerTest {
    @Test fun numbersAndLaysSegmentsEndToEnd() {
        val r = SessionAssembler.assemble(
            "s", "2026-01-01T10:00:00Z", "2026-01-01T10:10:00Z",
            listOf(
                RecordedSegment("run", 240_000),
                RecordedSegment("station", 60_500, "ski_erg", "ski", samples = listOf(ErgSample(0, 0.0), ErgSample(1, 4.2))),
            ),
        )
        // client_updated_at is taken from the third argument, the session end.
        assertEquals("2026-01-01T10:10:00Z", r.session.client_updated_at)
        val (run, ski) = r.segments!!
        assertEquals(listOf(0, 1), listOf(run.seq, ski.seq))
        assertEquals("2026-01-01T10:00:00Z" to "2026-01-01T10:04:00Z", run.started_at to run.ended_at)
        // Times chain from the start: the 240 000 ms run ends four minutes in, and the 60 500 ms
        // ski segment ends 500 ms past the fifth minute.
        assertEquals("2026-01-01T10:04:00Z" to "2026-01-01T10:05:00.500Z", ski.started_at to ski.ended_at)
        // The run carries no machine type, so it gets no erg block.
        assertNull(run.erg)
        assertEquals("ski", ski.erg!!.machine_type)
        assertEquals(2, ski.erg!!.samples.size)
        assertNull(ski.erg!!.strokes)
        assertEquals("ski_erg" to 60_500L, ski.exercise_id to ski.split_time_ms)
    }

    @Test fun staysWithinLimits() {
        val samples = List(IngestLimits.MAX_SAMPLES_PER_SESSION - 10) { ErgSample(it, it.toDouble()) }
        val segs = listOf(RecordedSegment("station", 1, "rowing", "row", samples = samples)) +
            List(IngestLimits.MAX_SEGMENTS + 5) { RecordedSegment("station", 1, "rowing", "row", samples = samples.take(100)) }
        // The first segment takes all but 10 of the session's sample budget. The second keeps only
        // 10 of its 100 samples, and the third gets none and loses its erg block. Segments past
        // MAX_SEGMENTS are dropped.
        val out = SessionAssembler.assemble("s", "2026-01-01T10:00:00Z", "2026-01-01T11:00:00Z", segs).segments!!
        assertEquals(IngestLimits.MAX_SEGMENTS, out.size)
        assertEquals(IngestLimits.MAX_SAMPLES_PER_SESSION, out.sumOf { it.erg?.samples?.size ?: 0 })
        assertEquals(10, out[1].erg!!.samples.size)
        assertNull(out[2].erg)
    }
}
