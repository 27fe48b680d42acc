/*
 * Draws the completion chip for the current WOD item in a scaling lazy list. Its click handler
 * reads and writes two states owned by the caller: the item start time and the set of finished
 * item ids. The start time gives each item's duration and is reset on every completion, so the
 * next item is timed from that click.
 */
package app.cyletix.wear.ui

import android.content.Context
import android.os.Vibrator
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.sync.WearDataSender
import app.cyletix.wear.sync.WearWod

/**
 * 완료 chip.
 * 1) WearDataSender.sendWodDone()로 현재 item 완료 전송
 * 2) machineType 있으면 PM5 세션도 전송
 * 3) done set 갱신 + 시작 시각 리셋 + buzz.
 * 4) 모든 item 완료 시 긴 buzz.
 */
internal class WodDoneChip(
    private val sender: WearDataSender,
    private val current: WearWod.Item?,
    private val ble: Pm5BleClient,
    private val context: Context,
    private val vibrator: Vibrator,
    private val wod: WearWod.Wod,
    private val itemStartMsState: MutableState<Long>,
    private val doneIdsState: MutableState<Set<String>>,
) : @Composable (ScalingLazyListItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: ScalingLazyListItemScope,
    ) {
        val cur = current
        // Each click sends the time elapsed since the shared start time. A second click on an item
        // that is already done sends again, but the set stays the same size.
        PrimaryActionChip(
            label = "완료",
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                val durMs = System.currentTimeMillis() - itemStartMsState.value
                cur!!.let { cur ->
                    sender.sendWodDone(wodItemId = cur.id, durationMs = durMs)
                    // machineType 있으면 PM5 세션도 phone으로 전송.
                    cur.machineType?.let { machine ->
                        sendErgSession(ble, sender, context, itemStartMsState, machine, durMs)
                    }
                }
                doneIdsState.value = doneIdsState.value + cur!!.id
                itemStartMsState.value = System.currentTimeMillis()
                buzz(context, vibrator, 60)
                if (wod.items.all { it.id in doneIdsState.value }) {
                    // This check runs after the set update, so the click that finishes the last
                    // item gets the 200 buzz after the 60 one. For example, with items A and B and
                    // A already done, clicking B gives {A, B}.
                    buzz(context, vibrator, 200)
                }
            },
        )
    }
}
