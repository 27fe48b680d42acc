package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.material.TimeText

/**
 * Clock-only content with the same body as screensLambda1, but a separate instance.
 */
internal val screensLambda21: @Composable () -> Unit = {
    TimeText()
}
