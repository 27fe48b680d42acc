/*
 * Draws the clock along the top of the WOD player screen.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.material.TimeText

@Composable
internal fun WodPlayerTimeText() {
    // Shows the current time along the top edge of the watch screen.
    TimeText()
}
