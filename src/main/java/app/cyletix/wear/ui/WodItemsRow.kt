/*
 * Index-based item-content lambda for a lazy list. It draws each item's row with done fixed to
 * true and current to false, and shows the item's name and note.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import app.cyletix.wear.sync.WearWod

class WodItemsRow(
    private val items: List<WearWod.Item>,
) : @Composable (ScalingLazyListItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: ScalingLazyListItemScope,
        index: Int,
    ) {
        val item = items[index]
        WodRow(name = item.name, done = true, current = false, subtitle = item.note)
    }
}
