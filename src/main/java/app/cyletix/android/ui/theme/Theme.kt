/*
 * Defines the phone palette and RoxPhoneTheme, a dark Material 3 scheme with roxYellow as primary,
 * black content on it, and roxBackground for both background and surface.
 */
package app.cyletix.android.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 폰 팔레트: 시계와 같은 노란 강조, 어두운 배경(rox_background).
val roxYellow = Color(0xFFFFD400)
val roxMuted = Color(0xFF9AA3AD)
val roxBackground = Color(0xFF101820)

@Composable
fun RoxPhoneTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = roxYellow,
            onPrimary = Color.Black,
            background = roxBackground,
            surface = roxBackground,
        ),
        content = content,
    )
}
