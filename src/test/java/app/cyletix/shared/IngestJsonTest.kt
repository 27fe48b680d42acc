/*
 * Checks IngestJson's encode/decode round trip and how leniently it reads input.
 */
package app.cyletix.shared

import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.ingest.IngestResponse
import app.cyletix.shared.record.RecordedSegment
import app.cyletix.shared.record.SessionAssembler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class IngestJsonTest {
    private val request = SessionAssembler.assemble(
        "s1", "2026-01-01T10:00:00Z", "2026-01-01T10:05:00Z",
        listOf(RecordedSegment("station", 300_000, "rowing", "row", samples = listOf(ErgSample(1, 5.0, watts = 150)))),
    )

    @Test fun roundTripOmitsNulls() {
        val json = IngestJson.encode(request)
        assertEquals(request, IngestJson.decode(json))
        // Null fields are left out rather than written as null; the sample has no pace, so no pace
        // key appears.
        assertFalse(json.contains("null"))
        assertFalse(json.contains("\"pace\""))
    }

    @Test fun decodeToleratesUnknownKeysAndMissingSegments() {
        // Unknown keys at any level are skipped, a missing segments list decodes as null, and
        // decodeResponse ignores the stored field.
        val r = IngestJson.decode("""{"session":{"id":"a","started_at":"x","client_updated_at":"y","extra":1},"other":true}""")
        assertEquals("a", r.session.id)
        assertNull(r.segments)
        assertEquals(IngestResponse("a"), IngestJson.decodeResponse("""{"session_id":"a","stored":true}"""))
    }
}
