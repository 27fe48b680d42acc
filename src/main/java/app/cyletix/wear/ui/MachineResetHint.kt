/*
 * Composable lambda that shows a small hint to reset when switching machines.
 */
package app.cyletix.wear.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Text

/**
 * Its 9.sp size is below the 11.sp used by the other labels.
 */
internal val machineResetHint: @Composable RowScope.() -> Unit = {
    Text(text = "머신을 바꿀 때 초기화", fontSize = 9.sp)
}
