package app.cyletix.wear.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Text
import app.cyletix.wear.ui.theme.raceYellow

private class MenuChipLabel(
    private val primary: Boolean,
    private val glyph: String,
) : @Composable BoxScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // Glyph is black when primary and raceYellow otherwise; the 15sp size is the same in both
        // cases.
        Text(
            glyph,
            color = if (primary) Color.Black else raceYellow,
            fontSize = 15.sp,
        )
    }
}
