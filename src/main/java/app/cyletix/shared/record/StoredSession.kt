package app.cyletix.shared.record

import kotlinx.serialization.Serializable

/**
 * A session kept in the watch archive: its ingest JSON and whether it went to the phone.
 */
@Serializable
data class StoredSession(
    val id: String,
    val createdAtMs: Long,
    val durationMs: Long,
    val clientUpdatedAt: String,
    val payloadJson: String,
    val sent: Boolean,
)
