package app.cyletix.shared.ingest

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys, so renaming breaks the format.
 */
@Serializable
data class ErgForceCurve(
    val n: Int,
    val f: List<Double>                  // force values of the curve
)
