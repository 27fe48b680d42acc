/*
 * Renders a centered, muted 12 sp row saying in Korean that no sessions are saved, used as an
 * empty-list placeholder inside a scaling lazy list item.
 */
package app.cyletix.wear.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.Text

import app.cyletix.wear.ui.theme.mutedText

@Composable
fun ScalingLazyListItemScope.NoSavedSessionsText() {
    Text(
        text = "저장된 세션 없음",
        modifier = Modifier.fillMaxWidth(),
        color = mutedText,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}
