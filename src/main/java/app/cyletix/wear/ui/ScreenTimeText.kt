/*
 * Shows the default Wear TimeText clock, with no custom content added.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.material.TimeText

@Composable
fun ScreenTimeText() {
    TimeText()
}
