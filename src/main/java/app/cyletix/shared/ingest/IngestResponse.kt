package app.cyletix.shared.ingest

import kotlinx.serialization.Serializable

/**
 * The ingest endpoint's answer: the id of the session it stored.
 */
@Serializable
data class IngestResponse(
    val session_id: String,
)
