/*
 * Draws one goal entry, picked by index, as a metric row. The entry key is shown through
 * stationLabel and falls back to the raw key when it has no label.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope

private class GoalEntryRow(
    private val items: List<Map.Entry<String, Long>>,
    private val stationLabel: Map<String, String>,
) : @Composable ScalingLazyListItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: ScalingLazyListItemScope, index: Int) {
        val (k, v) = items[index]
        MetricRow(stationLabel[k] ?: k, fmtTotal(v))
    }
}
