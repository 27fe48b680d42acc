package app.cyletix.shared.ingest

import kotlinx.serialization.Serializable

/**
 * A single erg sample at time [t].
 *
 * Optional fields use null rather than 0 so "no data" is distinguishable
 * from "actual zero".
 */
@Serializable
data class ErgSample(
    val t: Int,
    val dist: Double,
    val pace: Double? = null,
    val spm: Int? = null,
    val watts: Int? = null,
    val cal: Double? = null,
)
