package app.cyletix.shared.ingest

import kotlinx.serialization.Serializable

/**
 * The ingest request body: a session and its optional segments.
 */
@Serializable
data class IngestRequest(
    val session: SessionPayload,
    val segments: List<SegmentPayload>? = null,
)
