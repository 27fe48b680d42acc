/*
 * Stops the PM5 BLE client, then SimSessionService, when a Compose DisposableEffect using this
 * result leaves composition.
 */
package app.cyletix.wear.ui

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.service.SimSessionService

/** PM5과의 BLE 세션을 컴포지션이 끝날 때 정리한다. */
class BleSessionDisposer(private val ble: Pm5BleClient, private val context: Context) :
  DisposableEffectResult {
  override fun dispose() {
    ble.stop()
    SimSessionService.stop(context)
  }
}
