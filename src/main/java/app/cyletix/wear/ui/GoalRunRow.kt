/*
 * Shows a single metric row labelled 1km 랩 for the goal plan.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import app.cyletix.shared.sim.GoalPlan

private class GoalRunRow(private val goal: GoalPlan) : @Composable ScalingLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: ScalingLazyListItemScope) {
        // runTotalMs is divided by 8 before formatting, so a 2400000 ms total shows as 300000 ms.
        MetricRow("1km 랩", fmtTotal(goal.runTotalMs / 8))
    }
}
