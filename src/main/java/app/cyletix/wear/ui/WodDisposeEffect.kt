/*
 * Cleanup result for a disposable effect: leaving composition stops the PM5 BLE client, then the
 * simulated session service.
 */
package app.cyletix.wear.ui

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.service.SimSessionService

class WodDisposeEffect(
    private val ble: Pm5BleClient,
    private val context: Context,
) : DisposableEffectResult {
    override fun dispose() {
        ble.stop()
        SimSessionService.stop(context)
    }
}
