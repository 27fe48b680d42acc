/*
 * Renders a full-width chip that starts a PM5 BLE scan inside ensureBle's callback and mirrors the
 * client's listener events into two caller-owned states. pm5State holds a status word (scanning,
 * ok, idle or fail), and pm5Live holds the detail text: the device name, the latest power and
 * stroke rate, or the failure reason.
 */
package app.cyletix.wear.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipDefaults
import androidx.wear.compose.material.Text

import app.cyletix.shared.ingest.ErgSample
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.ui.theme.surfaceHi

/**
 * 'PM5 BLE 연결' Chip — 탭하면 스캔을 시작하고 연결 상태와 실시간 값을 표시.
 */
@Composable
internal fun ScalingLazyListItemScope.Pm5ConnectItem(
    ensureBle: (() -> Unit) -> Unit,
    ble: Pm5BleClient,
    pm5State: MutableState<String>,
    pm5Live: MutableState<String>,
) {
    Chip(
        modifier = Modifier.fillMaxWidth(),
        onClick = {
            ensureBle {
                // The status is set before start, so the label shows scanning until the first
                // listener event replaces it.
                pm5State.value = "scanning"
                ble.start(object : Pm5BleClient.Listener {
                    override fun onConnected() {
                        pm5State.value = "ok"
                        pm5Live.value = ble.deviceName() ?: ""
                    }
                    override fun onDisconnected() {
                        pm5State.value = "idle"
                        pm5Live.value = ""
                    }
                    override fun onSamples(samples: List<ErgSample>) {
                        samples.lastOrNull()?.let {
                            // Only the last sample of each batch is shown, and a null watts or spm
                            // prints as 0. For example, watts 180 with a null spm gives "180W ·
                            // 0spm" followed by ble.diag() on a new line.
                            pm5Live.value = "${it.watts ?: 0}W · ${it.spm ?: 0}spm\n${ble.diag()}"
                        }
                    }
                    override fun onFailed(reason: String) {
                        pm5State.value = "fail"
                        // The reason is stored in pm5Live because the secondary label shows
                        // pm5Live in place of the hint while the status is fail.
                        pm5Live.value = reason
                    }
                })
            }
        },
        label = { pm5StatusLabel(pm5State, pm5Live) },
        secondaryLabel = {
            Text(
                // 실패 시엔 에러 메시지 노출, 그 외에는 PM5 연결 방법 안내
                text = if (pm5State.value == "fail") pm5Live.value
                       else "PM5 Menu → Connect 화면에서 탭",
                fontSize = 9.sp,
                maxLines = 4,
            )
        },
        colors = ChipDefaults.secondaryChipColors(
            backgroundColor = surfaceHi,
        ),
    )
}
