/*
 * Renders a small 9 sp muted hint, centered across the row, inside a scaling lazy list item.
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
fun ScalingLazyListItemScope.ResendSafeHintText() {
    Text(
        text = "여러 번 보내도 안전 (중복 저장 안 됨)",
        modifier = Modifier.fillMaxWidth(),
        color = mutedText,
        fontSize = 9.sp,
        textAlign = TextAlign.Center
    )
}
