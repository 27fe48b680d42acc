package app.cyletix.shared.sync

/**
 * Metadatos de una sesión local para decidir su retención.
 */
data class LocalSessionMeta(
    val id: String,
    val startedAtMs: Long,
    val synced: Boolean,
)
