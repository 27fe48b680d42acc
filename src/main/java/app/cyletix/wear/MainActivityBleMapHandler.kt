/*
 * Wraps handleBleSamples as a function object over a string-keyed map, so a sample callback can be
 * handed one value that carries the BLE client, the context and the shared state holders.
 */
package app.cyletix.wear

import android.content.Context
import androidx.compose.runtime.MutableState
import app.cyletix.wear.ble.Pm5BleClient

internal class MainActivityBleMapHandler(
    private val client: Pm5BleClient,
    private val connectionState: MutableState<ConnectionState>,
    private val statusState: MutableState<String>,
    private val context: Context,
    private val distanceState: MutableState<Double>,
    private val phaseState: MutableState<AppPhase>,
) : (Map<String, Any?>) -> Unit {
    /**
     * Every call forwards the same captured holders, so writes made by handleBleSamples land in
     * state that other readers share.
     */
    override fun invoke(m: Map<String, Any?>) {
        handleBleSamples(
            client = client,
            connectionState = connectionState,
            statusState = statusState,
            context = context,
            distanceState = distanceState,
            phaseState = phaseState,
            sample = m,
        )
    }
}
