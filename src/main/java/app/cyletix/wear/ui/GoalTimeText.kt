package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.material.TimeText

/**
 * Clock-only content with the same body as menuTimeText, but a separate instance.
 */
internal val goalTimeText: @Composable () -> Unit = {
    TimeText()
}
