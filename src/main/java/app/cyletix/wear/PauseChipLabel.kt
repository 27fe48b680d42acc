/*
 * Draws the text of the sim screen's pause chip by reading the pause time through simAppPausedAt,
 * so the label flips whenever SimScreen's sync writes a new pause state.
 */
package app.cyletix.wear

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Text

@Composable
internal fun RowScope.PauseChipLabel(pausedAtState: MutableState<Long?>) {
    // A null from simAppPausedAt means not paused, so the chip offers pause; otherwise it offers
    // resume.
    Text(
        if (simAppPausedAt(pausedAtState) == null) "⏸ 일시정지" else "▶ 재개",
        fontSize = 14.sp,
    )
}
