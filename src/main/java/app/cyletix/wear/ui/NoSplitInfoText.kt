/*
 * Renders a centered, muted 11 sp row saying in Korean that there is no split information, shown
 * as an empty placeholder inside a scaling lazy list item.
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
fun ScalingLazyListItemScope.NoSplitInfoText() {
    Text(
        text = "스플릿 정보 없음",
        modifier = Modifier.fillMaxWidth(),
        color = mutedText,
        fontSize = 11.sp,
        textAlign = TextAlign.Center
    )
}
