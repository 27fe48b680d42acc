/*
 * Draws a bold, yellow heading that reads "storage" in Korean. Its RowScope receiver means it can
 * only be called from a row, such as ListHeader's content.
 */
package app.cyletix.wear.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.wear.compose.material.Text

import app.cyletix.wear.ui.theme.raceYellow

@Composable
fun RowScope.StorageListHeaderText() {
    Text(
        text = "보관함",
        color = raceYellow,
        fontWeight = FontWeight.Bold
    )
}
