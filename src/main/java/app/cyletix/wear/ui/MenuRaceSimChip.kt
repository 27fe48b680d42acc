/*
 * Primary menu chip that starts a fresh race simulation by calling onStart with false.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope

private class MenuRaceSimChip(private val onStart: (Boolean) -> Unit) : @Composable ScalingLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: ScalingLazyListItemScope) {
        // Remembered per onStart, so the click lambda stays the same object across recompositions
        // until the callback changes.
        val startNew = remember(onStart) { { onStart(false) } }
        MenuChip(
            glyph = "▶",
            title = "레이스 시뮬",
            sub = "8×1km + 8 스테이션",
            primary = true,
            onClick = startNew,
        )
    }
}
