/*
 * Menu chip that also starts a new race simulation through onStart(false), shown with a restart
 * glyph and no primary flag or subtitle.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope

private class MenuRestartChip(private val onStart: (Boolean) -> Unit) : @Composable ScalingLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: ScalingLazyListItemScope) {
        // The wrapping lambda is cached against onStart, so MenuChip gets the same instance
        // between recompositions.
        val startNew = remember(onStart) { { onStart(false) } }
        MenuChip(
            glyph = "↻",
            title = "새 레이스 시뮬",
            onClick = startNew,
        )
    }
}
