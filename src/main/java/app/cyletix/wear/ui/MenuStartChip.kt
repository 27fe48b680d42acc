/*
 * Primary menu chip that resumes an in-progress simulation by calling onStart(true), unlike the
 * race-sim and restart chips, which pass false.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope

private class MenuStartChip(private val onStart: (Boolean) -> Unit) : @Composable ScalingLazyListItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: ScalingLazyListItemScope) {
        // true selects resume. The lambda is remembered against onStart, so a new one is made only
        // when the callback changes.
        val resume = remember(onStart) { { onStart(true) } }
        MenuChip(
            glyph = "▶",
            title = "이어서 기록",
            sub = "진행 중인 시뮬 있음",
            primary = true,
            onClick = resume,
        )
    }
}
