/*
 * Shows the goal plan's targetTotalMs, with no division, as an emphasized metric row labelled 총시간.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import app.cyletix.shared.sim.GoalPlan

private class GoalTotalRow(private val goal: GoalPlan) : @Composable ScalingLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: ScalingLazyListItemScope) {
        MetricRow("총시간", fmtTotal(goal.targetTotalMs), emphasize = true)
    }
}
