/*
 * List-item composable lambda shown when no goal is stored. It tells the user to send a goal from
 * the phone app's Watch tab.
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

/**
 * Filling the width lets TextAlign.Center center the three lines across the whole item.
 */
internal val noGoalText: @Composable ScalingLazyListItemScope.() -> Unit = {
    Text(
        text = "저장된 목표 없음\n폰 앱 [워치] 탭에서\n목표를 보내세요",
        modifier = Modifier.fillMaxWidth(),
        color = mutedText,
        fontSize = 11.sp,
        textAlign = TextAlign.Center,
    )
}
