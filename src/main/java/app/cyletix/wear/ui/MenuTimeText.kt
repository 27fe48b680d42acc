/*
 * Composable lambda for the menu that shows Wear TimeText with its defaults.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.material.TimeText

internal val menuTimeText: @Composable () -> Unit = {
    TimeText()
}
