/*
 * Menu chip for today's WOD that calls onWod and picks its subtitle from hasWod.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope

private class MenuWodChip(
    private val hasWod: Boolean,
    private val onWod: () -> Unit,
) : @Composable ScalingLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: ScalingLazyListItemScope) {
        // hasWod changes only the subtitle here; openWod is passed as onClick in both cases.
        val sub = if (hasWod) "프로그램 워크아웃" else "폰에서 동기화 필요"
        // Keyed on onWod, so the click handler keeps the same identity across recompositions.
        val openWod = remember(onWod) { { onWod() } }
        MenuChip(
            glyph = "✓",
            title = "오늘의 WOD",
            sub = sub,
            onClick = openWod,
        )
    }
}
