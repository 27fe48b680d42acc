package app.cyletix.shared.ingest

import kotlinx.serialization.Serializable

/**
 * The session part of an ingest request. The server keys a session by [id], so a resend of the
 * same id replaces rather than duplicates.
 */
@Serializable
data class SessionPayload(
    val id: String,
    val started_at: String,
    val ended_at: String? = null,
    val client_updated_at: String,
)
