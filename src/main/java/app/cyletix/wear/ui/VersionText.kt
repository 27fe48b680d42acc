package app.cyletix.wear.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.Text

import app.cyletix.wear.ui.theme.mutedText

/**
 * The version is a literal and must be edited by hand to match the build. It is centred across the
 * full width, muted, at 9 sp.
 */
internal val versionText: @Composable ScalingLazyListItemScope.() -> Unit = {
    Text(
        text = "v0.6.16",
        modifier = Modifier.fillMaxWidth(),
        color = mutedText,
        fontSize = 9.sp,
        textAlign = TextAlign.Center,
    )
}
