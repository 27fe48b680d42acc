/*
 * Writes PM5 BLE callbacks into caller-held Compose states. Connecting ends scanning and stores
 * the device address under this machine. Failure clears all three states, while a plain disconnect
 * only lowers the connected flag.
 */
package app.cyletix.wear.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.store.WearStore

class WodPlayerListener(
    private val ble: Pm5BleClient,
    private val pm5ConnectedState: MutableState<Boolean>,
    private val pm5ScanningState: MutableState<Boolean>,
    private val context: Context,
    private val machine: String,
    private val pm5LiveState: MutableState<String>,
) : Pm5BleClient.Listener {
    override fun onConnected() {
        pm5ConnectedState.value = true
        pm5ScanningState.value = false
        // 연결된 PM5 MAC을 machine별로 저장.
        ble.deviceAddress()?.let { WearStore.setPm5Mac(context, machine, it) }
    }

    override fun onDisconnected() {
        pm5ConnectedState.value = false
    }

    override fun onSamples(samples: List<ErgSample>) {
        // Only the newest sample in a batch is shown, and a missing value prints as 0. For
        // example, watts 150 with no spm gives "150W · 0spm". An empty batch leaves the text
        // unchanged.
        samples.lastOrNull()?.let { last ->
            pm5LiveState.value = "${last.watts ?: 0}W · ${last.spm ?: 0}spm"
        }
    }

    override fun onFailed(reason: String) {
        pm5ScanningState.value = false
        pm5ConnectedState.value = false
        pm5LiveState.value = ""
    }
}
