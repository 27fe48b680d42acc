package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.Text

import app.cyletix.wear.ui.theme.mutedText

/** Loading placeholder shown while the WOD is being fetched. */
@Composable
internal fun ScalingLazyListItemScope.WodLoadingText() {
    // Muted 11 sp text keeps this transient status visually below real content.
    Text(
        text = "불러오는 중…",
        color = mutedText,
        fontSize = 11.sp
    )
}
