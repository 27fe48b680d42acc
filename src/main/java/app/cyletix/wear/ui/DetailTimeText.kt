/*
 * Shows the stock Wear TimeText clock with all default settings.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.material.TimeText

@Composable
fun DetailTimeText() {
    TimeText()
}
