/*
 * Extension composable that draws a centered, muted hint across the full item width. It points the
 * user to sync, or to register a program, from the phone app's Watch tab.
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

/** Hint shown when there is no WOD for today. */
@Composable
internal fun ScalingLazyListItemScope.NoWodText() {
    // Explicit newlines break the hint into four lines at 11.sp.
    Text(
        text = "오늘의 WOD 없음\n폰 앱 [워치] 탭에서\n동기화하거나 프로그램을\n등록하세요",
        modifier = Modifier.fillMaxWidth(),
        color = mutedText,
        fontSize = 11.sp,
        textAlign = TextAlign.Center
    )
}
