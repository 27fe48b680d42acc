/*
 * Shows a single metric row labelled 록스존 1회 for the goal plan.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import app.cyletix.shared.sim.GoalPlan

private class GoalRoxzoneRow(private val goal: GoalPlan) : @Composable ScalingLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: ScalingLazyListItemScope) {
        // The roxzone total is divided by 16 before formatting, so 960000 ms shows as 60000 ms.
        MetricRow("록스존 1회", fmtTotal(goal.roxzoneTotalMs / 16))
    }
}
