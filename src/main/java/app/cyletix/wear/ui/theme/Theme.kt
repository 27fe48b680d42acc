/*
 * Defines the race palette colours and a Wear MaterialTheme wrapper that maps them onto the
 * primary, secondary, surface and error slots.
 */
package app.cyletix.wear.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.wear.compose.material.Colors
import androidx.wear.compose.material.MaterialTheme

// 레이스 팔레트: 노란 강조 위에 검은 글자, 어두운 표면.
val raceYellow = Color(0xFFFFD400)
val mutedText = Color(0xFF9AA3AD)
val surfaceHi = Color(0xFF262C33)
val good = Color(0xFF4ADE80)
val bad = Color(0xFFFF6B6B)

@Composable
fun RoxWearTheme(content: @Composable () -> Unit) {
    // onPrimary is black, so text drawn on the primary colour stays readable; slots not set here
    // keep the Colors defaults.
    MaterialTheme(
        colors = Colors(
            primary = raceYellow,
            onPrimary = Color.Black,
            secondary = raceYellow,
            surface = surfaceHi,
            error = bad,
        ),
        content = content,
    )
}
