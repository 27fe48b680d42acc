package app.cyletix.shared.sim

import kotlinx.serialization.Serializable

/**
 * The week's goal in seconds: the chain, dry-run and race totals and a target per station key.
 */
@Serializable
data class GoalPlan(
    val chainTotalSec: Long,
    val dryRunTotalSec: Long,
    val raceTotalSec: Long,
    val stationTargets: Map<String, Long> = emptyMap(),
)
