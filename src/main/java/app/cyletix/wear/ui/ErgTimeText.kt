/*
 * Composable lambda that shows Wear's TimeText with its default arguments.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.material.TimeText

internal val ergTimeText: @Composable () -> Unit = {
    TimeText()
}
