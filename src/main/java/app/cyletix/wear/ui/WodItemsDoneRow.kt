/*
 * Index-based item-content lambda for a lazy list that draws the WOD row at an index. A row is
 * done when its id is in the shared set and current when its id matches the current item. Reading
 * the state's value here makes rows recompose when the set changes.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import app.cyletix.wear.sync.WearWod

class WodItemsDoneRow(
    private val items: List<WearWod.Item>,
    private val current: WearWod.Item?,
    private val doneIdsState: MutableState<Set<String>>,
) : @Composable (ScalingLazyListItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: ScalingLazyListItemScope,
        index: Int,
    ) {
        val item = items[index]
        WodRow(
            name = item.name,
            done = item.id in doneIdsState.value,
            current = item.id == current!!.id,
            subtitle = item.note,
        )
    }
}
