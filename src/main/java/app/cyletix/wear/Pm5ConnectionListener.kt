/*
 * Copies Pm5BleClient callbacks into Compose states: the connected and scanning flags and the
 * newest erg sample. On connect, it also saves the client's device address under the given machine
 * in WearStore.
 */
package app.cyletix.wear

import android.content.Context

import androidx.compose.runtime.MutableState

import app.cyletix.shared.ingest.ErgSample
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.store.WearStore

/** BLE listener: connected/failed/samples, and writes the paired MAC to the store on connect. */
class Pm5ConnectionListener(
    private val ble: Pm5BleClient,
    private val machine: String?,
    private val context: Context,
    private val pm5Connected: MutableState<Boolean>,
    private val pm5Scanning: MutableState<Boolean>,
    private val pm5Latest: MutableState<ErgSample?>,
) : Pm5BleClient.Listener {
    override fun onConnected() {
        pm5Connected.value = true
        pm5Scanning.value = false
        val addr = ble.deviceAddress()
        // Nothing is saved when machine or the device address is null.
        if (machine != null && addr != null) WearStore.setPm5Mac(context, machine, addr)
    }
    override fun onFailed(reason: String) {
        pm5Scanning.value = false      // bring the pairing screen back to idle
        pm5Connected.value = false
    }
    override fun onDisconnected() { pm5Connected.value = false }
    override fun onSamples(samples: List<ErgSample>) {
        // Only the last sample in each batch is kept; an empty batch sets the state to null.
        pm5Latest.value = samples.lastOrNull()
    }
}
