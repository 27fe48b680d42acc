/*
 * Composable lambda that draws the bold Korean "goal splits" header label in raceYellow.
 */
package app.cyletix.wear.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.wear.compose.material.Text

import app.cyletix.wear.ui.theme.raceYellow

/**
 * It needs a RowScope receiver, so it fits row slots such as ListHeader content.
 */
internal val goalSplitsHeaderText: @Composable RowScope.() -> Unit = {
    Text(text = "목표 스플릿", color = raceYellow, fontWeight = FontWeight.Bold)
}
