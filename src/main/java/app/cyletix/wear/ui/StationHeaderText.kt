/*
 * Row-scoped lambda for the small, muted Korean "station" label, which stationHeader wraps in a
 * ListHeader.
 */
package app.cyletix.wear.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Text

import app.cyletix.wear.ui.theme.mutedText

internal val stationHeaderText: @Composable RowScope.() -> Unit = {
    Text(text = "스테이션", color = mutedText, fontSize = 11.sp)
}
