package app.cyletix.shared.ingest

/**
 * Size limits for an ingest request body.
 */
object IngestLimits {
    /** Maximum JSON body size in bytes (2 MiB). */
    const val MAX_BODY_BYTES: Int = 2_097_152
    /** Maximum samples per session. */
    const val MAX_SAMPLES_PER_SESSION: Int = 30_000
    /** Maximum segments in one body. */
    const val MAX_SEGMENTS: Int = 64
}
