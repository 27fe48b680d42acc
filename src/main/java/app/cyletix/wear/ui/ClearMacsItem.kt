/*
 * Renders a full-width chip that clears the stored PM5 MAC list through WearStore when tapped and
 * sets the caller-owned macsCleared flag, which switches the label to its checked wording.
 */
package app.cyletix.wear.ui

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipDefaults
import androidx.wear.compose.material.Text

import app.cyletix.wear.store.WearStore
import app.cyletix.wear.ui.theme.surfaceHi

/** 'PM5 기억 지우기' Chip — 기억해 둔 PM5 MAC 목록 초기화. */
@Composable
internal fun ScalingLazyListItemScope.ClearMacsItem(
    context: Context,
    macsCleared: MutableState<Boolean>,
) {
    // Nothing here sets the flag back to false, so after the first tap the chip keeps the cleared
    // label for as long as the caller keeps that state, and each later tap clears the store again.
    Chip(
        modifier = Modifier.fillMaxWidth(),
        onClick = {
            WearStore.clearPm5Macs(context)
            macsCleared.value = true
        },
        label = {
            Text(if (macsCleared.value) "기억한 PM5 지움 ✓" else "기억한 PM5 지우기",
                fontSize = 12.sp)
        },
        secondaryLabel = { Text("다음 연결 때 새로 검색", fontSize = 9.sp) },
        colors = ChipDefaults.secondaryChipColors(
            backgroundColor = surfaceHi,
        ),
    )
}
